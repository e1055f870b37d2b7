/*
 * Holds one candidate route point: a width, x and y, an optional Camera surface that maps x and y
 * into 3D, route settings, and indices into an external item list. getX, getY and getZ give the
 * position projected through the surface. isCompatibleWith compares that position and the width
 * against a tolerance scaled by scPos. choosePreferred and pickBest rank waypoints by how many
 * indices they carry and return null on ties, so callers can tell when no single waypoint stands
 * out.
 */
package unnamed;

import annotations.NonNull;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Waypoint {
    /**
     * Format strings and text pieces for toString, filled once when the class loads.
     */
    private static final String[] labels;

    static {
        String[] buffer = new String[14];
        int sp = 0;
        int key0 = 10;
        String key1 = "";
        int key2 = key1.length();
        int i = -1;
        int key = 16;
        boolean second = false;
        int[] key3 = {34, 111, 106, 3, 106, 73, 36};
        while(true) {
            i++;
            char[] key5 = key1.substring(i, i + key0).toCharArray();
            int j = 0;
            do {
                key5[j] ^= key ^ key3[j % 7];
                j++;
            } while(j < key5.length);
            buffer[sp++] = new String(key5).intern();
            if((i += key0) < key2) {
                key0 = key1.charAt(i);
                continue;
            }
            if(second) {
                break;
            }
            // 第二组字符串
            key1 = "";
            key2 = key1.length();
            key0 = 9;
            i = -1;
            key = 65;
            second = true;
        }
        labels = buffer;
    }

    // 构造函数
    public Waypoint(Camera surface, double x, double y, double width, List<Integer> indices, RouteSettings s) {
        // 初始化变量值
        this.x = x;
        this.y = y;
        this.width = width;
        settings = s;
        setSurface(surface);
        this.indices = indices;
    }

	// 经投影面换算后的坐标；没有投影面时直接用x、y，z为0
    public double getX() { return (surface == null) ? x : surface.projectX(x, y, 0.0); }
    public double getY() { return (surface == null) ? y : surface.projectY(x, y, 0.0); }
    public double getZ() { return (surface == null) ? 0.0 : surface.projectZ(x, y, 0.0); }
    /**
     * Builds a new Point3d on each call from the projected coordinates, so changing it does not
     * move the waypoint.
     */
    public Point3d getPoint() { return new Point3d(getX(), getY(), getZ()); }

    /**
     * Replaces items with a new list holding items.get(k) for each index k in order, so every
     * index must lie within the given list; duplicate indices give repeated entries.
     */
    public void resolveItems(List<NodeKeys> items) {
    	// 控制标志
    	int value0 = RandomSource.modeFlag();
		// 按索引取出对应的元素
		this.items = new ArrayList<>();
		Iterator<Integer> iterator = indices.iterator();
		// 标志为0时第一次不检查是否还有元素
		boolean skipCheck = value0 == 0;
		while(skipCheck || iterator.hasNext()) {
			skipCheck = false;
			this.items.add(items.get(iterator.next()));
        }
    }

    public double width;
    public double x;
    public double y;
    private Camera surface;
    public RouteSettings settings;
    public List<NodeKeys> items;
    /**
     * Positions in the list passed to resolveItems; their count decides preference in
     * choosePreferred, with null or empty counted as zero.
     */
    public List<Integer> indices;
	public Object owner;

    @Override public String toString() {
        // Locale.US keeps the decimal separator a point whatever the default locale; the raw x and
        // y are printed before the projected x, y and z.
        String text = labels[8] + String.format(Locale.US, labels[13], width) + labels[2] +
            String.format(Locale.US, labels[6], x) + " " + String.format(Locale.US, labels[6], y) +
            labels[5] +
            String.format(Locale.US, labels[6], getX()) + " " + String.format(Locale.US, labels[6], getY()) + " " + String.format(Locale.US, labels[6], getZ());
        String surfaceText = labels[12];
        if (surface != null) {
            Point3d position = surface.getPosition();
            surfaceText = labels[7] + String.format(Locale.US, labels[6], position.x) + " " + String.format(Locale.US, labels[6], position.y) + " " + String.format(Locale.US, labels[6], position.z);
        }
        return text +
            labels[3] +
            surfaceText +
            labels[1] +
            ((settings != null) ? labels[9] + String.format(Locale.US, labels[11], settings.density()) : labels[4]) +
            labels[1] +
            ((settings != null) ? labels[10] + settings.getCount() : labels[0]); }

	public Camera getSurface() { return surface; }

	public void setSurface(Camera value) { this.surface = value; }

	// 是否与给入的点兼容
    public boolean isCompatibleWith(@NonNull Waypoint other, double scPos) {
    	// 以索引较多者的宽度为基准，数量相同时取较大的宽度
        Waypoint preferredGroup = choosePreferred(this, other);
        // Widths 4 and 5 with equal index counts give constant 5; with scPos 0.1 the tolerance is
        // 0.5, so the width gap of 1 fails the next check.
        double constant = (preferredGroup != null) ? preferredGroup.width : Math.max(width, other.width);
        // 宽度差超出公差
        if (Math.abs(width - other.width) > scPos * constant)
            return false;
        // 位置之间的距离超出公差
        if (DistanceCalculator.distance3d(getX(), getY(), getZ(), other.getX(), other.getY(), other.getZ()) > scPos * constant)
            return false;
        // The distance test uses projected positions, so waypoints with equal x and y on different
        // surfaces can still be too far apart.
        return true;
    }

	// 选出索引较多的一个，数量相同时返回null
    public static Waypoint choosePreferred(@NonNull Waypoint a, @NonNull Waypoint b) {
        int iA = Checks.isEmpty(a.indices) ? 0 : a.indices.size();
        int iB = Checks.isEmpty(b.indices)  ? 0 : b.indices.size();
        // Three indices against two returns a; null and empty both count as zero, so they tie and
        // give null.
        return iB == iA ? null : (iB > iA ? b : a);
    }
    
    public static Waypoint pickBest(@NonNull List<Waypoint> preferred) {
    	// 控制标志
    	int value0 = RandomSource.stateFlag();
    	// 列表为空时返回null
        if(Checks.isEmpty(preferred)) return null;
        Waypoint winner = preferred.get(0);
        boolean preferredFound = false;
        // 标志非0时第一次不检查下标
        boolean skipCheck = value0 != 0;
        // Each non-tie result replaces winner, even when it is winner itself; counts 2, 2, 3 tie
        // at i = 1 and then select the third waypoint.
        for(int i = 1; skipCheck || i < preferred.size(); i++) {
            skipCheck = false;
            // 依次与当前结果比较，保留索引较多的一个
            Waypoint better = Waypoint.choosePreferred(winner, preferred.get(i));
            if(better != null) {
            	// 找到优先
                preferredFound = true;
                winner = better;
            }
        }
        // null when every comparison tied, as with counts 3, 3, so an all-equal list gives no
        // winner.
        return preferredFound ? winner : null;
	}
}
