/*
 * Callbacks the card panel uses to report shown positions, vanished cards, button presses and low
 * or empty data; type is 0 for left and 1 for right.
 */
package fenbevex.com.flame.views.cardswitch;

public interface  ICardSwitchListener {

  public  void  onShow(int position);

  public  void onCardVanish(int position, int type) ;

  public  void onDataEmpty();

  public  void onDataAboutToEmpty(int dataRemainSize);

  public  void   onButtonClick(int type);

  public  void   onClick(int position);

}
