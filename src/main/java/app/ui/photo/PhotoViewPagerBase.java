/*
 * An Event subtype with only an empty constructor, carrying no data.
 */
package app.ui.photo;

import app.event.bus.Event;

public class PhotoViewPagerBase extends Event{
  public PhotoViewPagerBase(){}
}
