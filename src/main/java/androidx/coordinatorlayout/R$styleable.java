package androidx.coordinatorlayout;

public abstract class R$styleable {
  public static final int[] CoordinatorLayout;
  
  public static final int[] CoordinatorLayout_Layout;
  
  static {
    CoordinatorLayout = new int[] { 2130969359, 2130969909 };
    CoordinatorLayout_Layout = new int[] { 16842931, 2130969374, 2130969375, 2130969376, 2130969425, 2130969435, 2130969436 };
  }
}
