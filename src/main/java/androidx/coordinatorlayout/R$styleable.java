/*
 * Defines two int tables and named index constants for each. One table has two entries and the
 * other has seven. Each set of constants starts at 0 and is meaningful only against its own table.
 */
package androidx.coordinatorlayout;

public abstract class R$styleable {
  public static final int[] CoordinatorLayout;
  
  public static final int[] CoordinatorLayout_Layout;
  
  public static final int CoordinatorLayout_keylines = 0;
  
  public static final int CoordinatorLayout_statusBarBackground = 1;
  
  public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
  
  public static final int CoordinatorLayout_Layout_layout_anchor = 1;
  
  public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
  
  public static final int CoordinatorLayout_Layout_layout_behavior = 3;
  
  public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
  
  public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
  
  public static final int CoordinatorLayout_Layout_layout_keyline = 6;
  
  static {
    // The two-entry table is indexed by CoordinatorLayout_keylines (0) and
    // CoordinatorLayout_statusBarBackground (1). The seven-entry CoordinatorLayout_Layout table is
    // indexed 0 to 6 by the CoordinatorLayout_Layout_ constants, in the order the values appear.
    CoordinatorLayout = new int[] { 2130969359, 2130969909 };
    CoordinatorLayout_Layout = new int[] { 16842931, 2130969374, 2130969375, 2130969376, 2130969425, 2130969435, 2130969436 };
  }
}
