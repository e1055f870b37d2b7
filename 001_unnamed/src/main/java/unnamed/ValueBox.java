/*
 * Holds up to four untyped values. The first two are fixed when the box is created; the third and
 * fourth start as null and can be set later through their setters.
 */
package unnamed;

public class ValueBox {

    private Object first = null;
    private Object second = null;
    private Object third = null;
    private Object fourth = null;

    public ValueBox(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return this.first;
    }

    public Object getSecond() {
        return this.second;
    }

    public Object getThird() {
        return this.third;
    }

    public Object getFourth() {
        return this.fourth;
    }

    public void setThird(Object third) {
        this.third = third;
    }

    public void setFourth(Object fourth) {
        this.fourth = fourth;
    }
}
