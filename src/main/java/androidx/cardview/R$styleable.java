/*
 * Holds a table of thirteen int values plus named int constants that give each value's position in
 * that table. Code can use the table together with a constant to select one entry. The table is
 * built once in the static initializer.
 */
package androidx.cardview;

public abstract class R$styleable {
  public static final int[] CardView;
  
  public static final int CardView_android_minWidth = 0;
  
  public static final int CardView_android_minHeight = 1;
  
  public static final int CardView_cardBackgroundColor = 2;
  
  public static final int CardView_cardCornerRadius = 3;
  
  public static final int CardView_cardElevation = 4;
  
  public static final int CardView_cardMaxElevation = 5;
  
  public static final int CardView_cardPreventCornerOverlap = 6;
  
  public static final int CardView_cardUseCompatPadding = 7;
  
  public static final int CardView_contentPadding = 8;
  
  public static final int CardView_contentPaddingBottom = 9;
  
  public static final int CardView_contentPaddingLeft = 10;
  
  public static final int CardView_contentPaddingRight = 11;
  
  public static final int CardView_contentPaddingTop = 12;
  
  static {
    // The index constants refer to this order: CardView_cardCornerRadius = 3 selects the fourth
    // value, so moving an entry would misalign every constant after it.
    CardView = new int[] { 
        16843071, 16843072, 2130968762, 2130968763, 2130968764, 2130968766, 2130968767, 2130968768, 2130968958, 2130968959, 
        2130968961, 2130968962, 2130968964 };
  }
}
