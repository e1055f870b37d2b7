/*
 * Holds one replaceable object value, null by default, together with an independent enabled flag.
 */
package unnamed;

public class ValueHolder
{
  private Object value;
  /**
   * False in every new instance, whichever constructor is used.
   */
  private boolean enabled = false;
  
  public ValueHolder()
  {
    value = null;
  }
  
  public ValueHolder(Object value)
  {
    this.value = value;
  }
  
  public boolean getEnabled()
  {
    return enabled;
  }
  
  public void setEnabled(boolean state)
  {
    enabled = state;
  }
  
  public Object getValue()
  {
    return value;
  }
  
  public void setValue(Object object)
  {
    value = object;
  }
}
