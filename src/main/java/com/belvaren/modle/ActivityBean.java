/*
 * Holds an activity list item in the nested DataEntity. ActivitisAdapter shows its title, time and
 * thumb image; id is stored but that adapter does not show it.
 */
package com.belvaren.modle;

/**
 * 活动
 */
public class ActivityBean {
	public static class DataEntity {
		private String id;
		private String title;
		private String thumb;
		private String time;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
