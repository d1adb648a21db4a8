/*
 * Groups probability data in three nested static classes: RecommendData wraps RecommendItem, which
 * pairs a title with a list of RecommendOption. Only the innermost two classes carry values; the
 * outer two only scope them.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用途：网站推荐的概率分组（extra.chance）
 */
public class RecommendResponse implements Serializable {

	/**
	 * Static, so new RecommendResponse.RecommendData() works without an enclosing instance, and
	 * serializing it writes no outer object.
	 */
	public static class RecommendData implements Serializable {

		/**
		 * 一组：title 与其选项
		 */
		public static class RecommendItem implements Serializable {

			private String title;
			/**
			 * The list is stored by reference as given; null until setOptions runs.
			 */
			private List<RecommendOption> options;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public List<RecommendOption> getOptions() {
				return options;
			}

			public void setOptions(List<RecommendOption> options) {
				this.options = options;
			}

			/**
			 * 一个选项：label 为 guest，chance 为概率，odds 为赔率，
			 * selected 为比赛结束后的赛果
			 */
			public static class RecommendOption implements Serializable {

				private String label;
				/**
				 * chance and odds stay Strings, so numbers are kept as text and must be parsed
				 * before any arithmetic.
				 */
				private String chance;
				private String odds;
				private boolean selected;

				public String getLabel() {
					return label;
				}

				public void setLabel(String label) {
					this.label = label;
				}

				public String getChance() {
					return chance;
				}

				public void setChance(String chance) {
					this.chance = chance;
				}

				public String getOdds() {
					return odds;
				}

				public void setOdds(String odds) {
					this.odds = odds;
				}

				/**
				 * Returns false until setSelected(true) runs, so before a result comes in no
				 * option reads as selected.
				 */
				public boolean getSelected() {
					return selected;
				}

				public void setSelected(boolean selected) {
					this.selected = selected;
				}
			}
		}
	}
}
