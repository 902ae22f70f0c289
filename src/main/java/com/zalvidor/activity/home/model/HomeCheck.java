/*
 * Holds one home notice with its title, URL, background image, model and content, and its buttons
 * nested one level down inside HcButton.
 */
package com.zalvidor.activity.home.model;

import java.util.ArrayList;

public class HomeCheck {

	public int notify_id;
	public String title;
	public String url;
	public String bgImg;
	public String model;
	public String content;
	public HcButton buttons;

	/**
	 * Unwraps the nested button list and returns null, not an empty list, when no buttons object
	 * is present.
	 */
	public ArrayList<HcItem> getButtons() {
		return this.buttons != null ? buttons.button : null;
	}

	public static class HcButton {
		public ArrayList<HcItem> button;
	}

	public static class HcItem {
		public String code;
		public String text;
		public String event;
		public String url;
	}

}
