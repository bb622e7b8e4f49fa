package com.mt.genx.events.ui;

import java.util.EventObject;

/**
 * Built from a source alone, both screen and parameter are null, so listeners must allow for that.
 * EventObject rejects a null source.
 */
public class ScreenControlEvent extends EventObject {
   /**
    * No setters exist, so screen and param are fixed after construction.
    */
   private String screen = null;
   private Object param = null;
   /**
    * Constructs a ScreenControlEvent object.
    *
    * @param source the source where the event comes from
    */
   public ScreenControlEvent(Object source) {
       super(source);
   }

 /**
    * Constructs a ScreenControlEvent object.
    *
    * @param source the source where the event comes from
    * @param s the name of the screen to swap to.
    */
   public ScreenControlEvent(Object source, String s) {
       super(source);
       screen = s;
   }
   
   /**
    * Constructs a ScreenControlEvent object.
    * @param source the source where the event comes from
    * @param screen the name of the screen to swap to.
    * @param parameter a parameter to pass to the invoked GUI component.
    */
   public ScreenControlEvent(Object source, String screen, Object parameter) {
       // Chaining keeps the screen assignment in one constructor.
       this(source, screen);
       param = parameter;
   }

   public String getScreen(){
   	return screen;
   }
   
   public Object getParameter(){
   	return param;
   }
}
