package androidx.cardview;

public abstract class R$styleable {
  public static final int[] CardView;
  
  static {
    CardView = new int[] { 
        16843071, 16843072, 2130968762, 2130968763, 2130968764, 2130968766, 2130968767, 2130968768, 2130968958, 2130968959, 
        2130968961, 2130968962, 2130968964 };
  }
}
