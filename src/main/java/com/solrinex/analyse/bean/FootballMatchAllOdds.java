/*
 * Holds the odds for one match, identified by an id and the two team names, split into five groups
 * held by inner classes. The groups are win/draw/lose, the same with a let number, 31 score odds,
 * 8 goal-total odds and 9 half-time/full-time odds, plus a set of tag strings with one per group.
 * Each group stores its odds as doubles, but its getters return strings built by the shared
 * formatOdds method, which shows 0 as the placeholder dash. The groups are non-static inner
 * classes, so each one is created through an enclosing FootballMatchAllOdds (outer.new
 * FootballMatchOdds_Total()) and reads that instance's placeholder.
 */
package com.solrinex.analyse.bean;

import com.solrinex.analyse.util.FormatUtils;

import java.io.Serializable;

public class FootballMatchAllOdds implements Serializable {

	private int matchId;
	private String host;
	private String visitor;
	/**
	 * winFailOdds and letWinFailOdds share the FootballMatchAllOdds_WinAndFail type, so the same
	 * getters serve both. Only the letNum and odds values set on each tell them apart.
	 */
	private FootballMatchAllOdds_WinAndFail winFailOdds;
	private FootballMatchAllOdds_WinAndFail letWinFailOdds;
	private FootballMatchOdds_Score scoreOdds;
	private FootballMatchOdds_Total totalOdds;
	private FootballMatchOdds_Half halfOdds;
	private OddsExtra tags;

	public int getMatchId() { return matchId; }
	public void setMatchId(int matchId) { this.matchId = matchId; }

	public String getHost() { return host; }
	public void setHost(String value) { host = value; }

	public String getVisitor() { return visitor; }
	public void setVisitor(String value) { visitor = value; }

	public FootballMatchAllOdds_WinAndFail getWinFailOdds() { return winFailOdds; }
	public void setWinFailOdds(FootballMatchAllOdds_WinAndFail winFailOdds) { this.winFailOdds = winFailOdds; }

	public FootballMatchAllOdds_WinAndFail getLetWinFailOdds() { return letWinFailOdds; }
	public void setLetWinFailOdds(FootballMatchAllOdds_WinAndFail letWinFailOdds) { this.letWinFailOdds = letWinFailOdds; }

	public FootballMatchOdds_Score getScoreOdds() { return scoreOdds; }
	public void setScoreOdds(FootballMatchOdds_Score scoreOdds) { this.scoreOdds = scoreOdds; }

	public FootballMatchOdds_Total getTotalOdds() { return totalOdds; }
	public void setTotalOdds(FootballMatchOdds_Total totalOdds) { this.totalOdds = totalOdds; }

	public FootballMatchOdds_Half getHalfOdds() { return halfOdds; }
	public void setHalfOdds(FootballMatchOdds_Half halfOdds) { this.halfOdds = halfOdds; }

	public OddsExtra getTags() { return tags; }
	public void setTags(OddsExtra tags) { this.tags = tags; }

	/**
	 * This is an instance field rather than a constant, so it is written out with the object when
	 * serialized and read back from the stream. Every inner group passes it as the default to
	 * formatOdds, so all odds getters show the same dash for a zero.
	 */
	private String placeholder = "——";

	/**
	 * Returns the decimal formatting of value when it is non-zero; otherwise returns defaultValue,
	 * or the placeholder if defaultValue is null. Zero stands for no odds, so an odds of 0 is
	 * never formatted. Examples: (0, null) gives "——", (0, "-") gives "-", and (2.15, null) gives
	 * whatever FormatUtils.formatDecimal(2.15) returns. Because -0.0 == 0 is true in Java, -0.0
	 * also gives the default, while NaN is not equal to 0 and is passed to the formatter.
	 */
	public String formatOdds(double value, String defaultValue) {
		if (value != 0) return FormatUtils.formatDecimal(value);
		// This line is reached only when value is 0. The inner getters always pass placeholder, so
		// the null check matters only for callers that pass null themselves.
		return defaultValue != null ? defaultValue : placeholder;
	}

	/**
	 * Non-static inner class: it keeps a reference to its enclosing FootballMatchAllOdds and
	 * cannot be built without one. Serializing an instance also serializes that outer object. The
	 * three odds getters turn an unset or zero value into the placeholder.
	 */
	public class FootballMatchAllOdds_WinAndFail implements Serializable {
		/**
		 * Not passed through formatOdds, so 0 is returned as 0 rather than turned into the
		 * placeholder.
		 */
		private int letNum;
		private double winOdds;
		private double drawOdds;
		private double loseOdds;

		public int getLetNum() { return letNum; }
		public void setLetNum(int c) { letNum = c; }

		/**
		 * The setter takes a double and the getter returns a String, so a getter's output cannot
		 * be fed back to its setter without parsing. For example, setWinOdds(0) followed by
		 * getWinOdds() yields "——".
		 */
		public String getWinOdds() {
			return formatOdds(winOdds, placeholder);
		}
		public void setWinOdds(double winOdds) { this.winOdds = winOdds; }

		public String getDrawOdds() {
			return formatOdds(drawOdds, placeholder);
		}
		public void setDrawOdds(double drawOdds) { this.drawOdds = drawOdds; }

		public String getLoseOdds() {
			return formatOdds(loseOdds, placeholder);
		}
		public void setLoseOdds(double loseOdds) { this.loseOdds = loseOdds; }
	}

	/**
	 * Thirty-one score odds numbered 01 to 31, each stored and read through its own accessor pair;
	 * the class gives no mapping from number to scoreline. Each getter goes through formatOdds, so
	 * an unset entry reads as the placeholder.
	 */
	public class FootballMatchOdds_Score implements Serializable {
		private double scoreOdds01, scoreOdds02, scoreOdds03, scoreOdds04, scoreOdds05,
				scoreOdds06, scoreOdds07, scoreOdds08, scoreOdds09, scoreOdds10,
				scoreOdds11, scoreOdds12, scoreOdds13, scoreOdds14, scoreOdds15,
				scoreOdds16, scoreOdds17, scoreOdds18, scoreOdds19, scoreOdds20,
				scoreOdds21, scoreOdds22, scoreOdds23, scoreOdds24, scoreOdds25,
				scoreOdds26, scoreOdds27, scoreOdds28, scoreOdds29, scoreOdds30,
				scoreOdds31;

		public String getScoreOdds01() { return formatOdds(scoreOdds01, placeholder); }
		public void setScoreOdds01(double v) { this.scoreOdds01 = v; }
		public String getScoreOdds02() { return formatOdds(scoreOdds02, placeholder); }
		public void setScoreOdds02(double v) { this.scoreOdds02 = v; }
		public String getScoreOdds03() { return formatOdds(scoreOdds03, placeholder); }
		public void setScoreOdds03(double v) { this.scoreOdds03 = v; }
		public String getScoreOdds04() { return formatOdds(scoreOdds04, placeholder); }
		public void setScoreOdds04(double v) { this.scoreOdds04 = v; }
		public String getScoreOdds05() { return formatOdds(scoreOdds05, placeholder); }
		public void setScoreOdds05(double v) { this.scoreOdds05 = v; }
		public String getScoreOdds06() { return formatOdds(scoreOdds06, placeholder); }
		public void setScoreOdds06(double v) { this.scoreOdds06 = v; }
		public String getScoreOdds07() { return formatOdds(scoreOdds07, placeholder); }
		public void setScoreOdds07(double v) { this.scoreOdds07 = v; }
		public String getScoreOdds08() { return formatOdds(scoreOdds08, placeholder); }
		public void setScoreOdds08(double v) { this.scoreOdds08 = v; }
		public String getScoreOdds09() { return formatOdds(scoreOdds09, placeholder); }
		public void setScoreOdds09(double v) { this.scoreOdds09 = v; }
		public String getScoreOdds10() { return formatOdds(scoreOdds10, placeholder); }
		public void setScoreOdds10(double v) { this.scoreOdds10 = v; }
		public String getScoreOdds11() { return formatOdds(scoreOdds11, placeholder); }
		public void setScoreOdds11(double v) { this.scoreOdds11 = v; }
		public String getScoreOdds12() { return formatOdds(scoreOdds12, placeholder); }
		public void setScoreOdds12(double v) { this.scoreOdds12 = v; }
		public String getScoreOdds13() { return formatOdds(scoreOdds13, placeholder); }
		public void setScoreOdds13(double v) { this.scoreOdds13 = v; }
		public String getScoreOdds14() { return formatOdds(scoreOdds14, placeholder); }
		public void setScoreOdds14(double v) { this.scoreOdds14 = v; }
		public String getScoreOdds15() { return formatOdds(scoreOdds15, placeholder); }
		public void setScoreOdds15(double v) { this.scoreOdds15 = v; }
		public String getScoreOdds16() { return formatOdds(scoreOdds16, placeholder); }
		public void setScoreOdds16(double v) { this.scoreOdds16 = v; }
		public String getScoreOdds17() { return formatOdds(scoreOdds17, placeholder); }
		public void setScoreOdds17(double v) { this.scoreOdds17 = v; }
		public String getScoreOdds18() { return formatOdds(scoreOdds18, placeholder); }
		public void setScoreOdds18(double v) { this.scoreOdds18 = v; }
		public String getScoreOdds19() { return formatOdds(scoreOdds19, placeholder); }
		public void setScoreOdds19(double v) { this.scoreOdds19 = v; }
		public String getScoreOdds20() { return formatOdds(scoreOdds20, placeholder); }
		public void setScoreOdds20(double v) { this.scoreOdds20 = v; }
		public String getScoreOdds21() { return formatOdds(scoreOdds21, placeholder); }
		public void setScoreOdds21(double v) { this.scoreOdds21 = v; }
		public String getScoreOdds22() { return formatOdds(scoreOdds22, placeholder); }
		public void setScoreOdds22(double v) { this.scoreOdds22 = v; }
		public String getScoreOdds23() { return formatOdds(scoreOdds23, placeholder); }
		public void setScoreOdds23(double v) { this.scoreOdds23 = v; }
		public String getScoreOdds24() { return formatOdds(scoreOdds24, placeholder); }
		public void setScoreOdds24(double v) { this.scoreOdds24 = v; }
		public String getScoreOdds25() { return formatOdds(scoreOdds25, placeholder); }
		public void setScoreOdds25(double v) { this.scoreOdds25 = v; }
		public String getScoreOdds26() { return formatOdds(scoreOdds26, placeholder); }
		public void setScoreOdds26(double v) { this.scoreOdds26 = v; }
		public String getScoreOdds27() { return formatOdds(scoreOdds27, placeholder); }
		public void setScoreOdds27(double v) { this.scoreOdds27 = v; }
		public String getScoreOdds28() { return formatOdds(scoreOdds28, placeholder); }
		public void setScoreOdds28(double v) { this.scoreOdds28 = v; }
		public String getScoreOdds29() { return formatOdds(scoreOdds29, placeholder); }
		public void setScoreOdds29(double v) { this.scoreOdds29 = v; }
		public String getScoreOdds30() { return formatOdds(scoreOdds30, placeholder); }
		public void setScoreOdds30(double v) { this.scoreOdds30 = v; }
		public String getScoreOdds31() { return formatOdds(scoreOdds31, placeholder); }
		public void setScoreOdds31(double v) { this.scoreOdds31 = v; }
	}

	/**
	 * Eight goal-total odds, goals0 to goals7, each read through formatOdds with the placeholder
	 * as default.
	 */
	public class FootballMatchOdds_Total implements Serializable {
		private double goals0, goals1, goals2, goals3, goals4, goals5, goals6, goals7;

		public String getGoals0() { return formatOdds(goals0, placeholder); }
		public void setGoals0(double v) { this.goals0 = v; }
		public String getGoals1() { return formatOdds(goals1, placeholder); }
		public void setGoals1(double v) { this.goals1 = v; }
		public String getGoals2() { return formatOdds(goals2, placeholder); }
		public void setGoals2(double v) { this.goals2 = v; }
		public String getGoals3() { return formatOdds(goals3, placeholder); }
		public void setGoals3(double v) { this.goals3 = v; }
		public String getGoals4() { return formatOdds(goals4, placeholder); }
		public void setGoals4(double v) { this.goals4 = v; }
		public String getGoals5() { return formatOdds(goals5, placeholder); }
		public void setGoals5(double v) { this.goals5 = v; }
		public String getGoals6() { return formatOdds(goals6, placeholder); }
		public void setGoals6(double v) { this.goals6 = v; }
		public String getGoals7() { return formatOdds(goals7, placeholder); }
		public void setGoals7(double v) { this.goals7 = v; }
	}

	/**
	 * Nine odds, one for each pairing of win, draw and lose with win, draw and lose (3 x 3).
	 * Fields are declared in an order that does not follow a simple grid, so match them by name,
	 * not by position.
	 */
	public class FootballMatchOdds_Half implements Serializable {
		private double winWin, winDraw, drawWin;
		private double drawDraw, drawLose, loseWin;
		private double loseDraw, loseLose, winLose;

		public String getWinWin() { return formatOdds(winWin, placeholder); }
		public void setWinWin(double v) { this.winWin = v; }
		public String getWinDraw() { return formatOdds(winDraw, placeholder); }
		public void setWinDraw(double v) { this.winDraw = v; }
		public String getDrawWin() { return formatOdds(drawWin, placeholder); }
		public void setDrawWin(double v) { this.drawWin = v; }
		public String getDrawDraw() { return formatOdds(drawDraw, placeholder); }
		public void setDrawDraw(double v) { this.drawDraw = v; }
		public String getDrawLose() { return formatOdds(drawLose, placeholder); }
		public void setDrawLose(double v) { this.drawLose = v; }
		public String getLoseWin() { return formatOdds(loseWin, placeholder); }
		public void setLoseWin(double v) { this.loseWin = v; }
		public String getLoseDraw() { return formatOdds(loseDraw, placeholder); }
		public void setLoseDraw(double v) { this.loseDraw = v; }
		public String getLoseLose() { return formatOdds(loseLose, placeholder); }
		public void setLoseLose(double v) { this.loseLose = v; }
		public String getWinLose() { return formatOdds(winLose, placeholder); }
		public void setWinLose(double v) { this.winLose = v; }
	}

	/**
	 * Five free-text tags, one per odds group by name. Unlike the odds getters, these return the
	 * stored string as is, so an unset tag reads as null, not as the placeholder.
	 */
	public class OddsExtra implements Serializable {
		private String winFailTag;
		private String letWinFailTag;
		private String scoreTag;
		private String totalTag;
		private String halfTag;

		public String getWinFailTag() { return winFailTag; }
		public void setWinFailTag(String v) { this.winFailTag = v; }
		public String getLetWinFailTag() { return letWinFailTag; }
		public void setLetWinFailTag(String v) { this.letWinFailTag = v; }
		public String getScoreTag() { return scoreTag; }
		public void setScoreTag(String v) { this.scoreTag = v; }
		public String getTotalTag() { return totalTag; }
		public void setTotalTag(String v) { this.totalTag = v; }
		public String getHalfTag() { return halfTag; }
		public void setHalfTag(String v) { this.halfTag = v; }
	}
}
