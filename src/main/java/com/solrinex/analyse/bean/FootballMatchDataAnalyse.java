/*
 * Serializable holder for a match analysis page: a title, the home and away names, three
 * win/draw/loss standings (history, host, visitor), a list of team rows, three lists of prediction
 * records and a block of 38 analysis strings. Setters store the references given and getters
 * return the same fields, with no copying or checks. Only the analysis strings get a fallback:
 * their getters go through valueOrDefault, so a null or empty item reads as the placeholder dash.
 * Standing, Prediction, TeamInfo and AnalyseDetail are non-static inner classes created through an
 * enclosing instance, and AnalyseDetail reads that instance's placeholder.
 */
package com.solrinex.analyse.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FootballMatchDataAnalyse implements Serializable {

	private String title;

	public void setTitle(String title) { this.title = title; }

	/**
	 * Plain names, returned as set; no placeholder is applied.
	 */
	private String homeName;
	public String getHomeName() { return homeName; }
	public void setHomeName(String homeName) { this.homeName = homeName; }

	private String awayName;
	public String getAwayName() { return awayName; }
	public void setAwayName(String awayName) { this.awayName = awayName; }

	/**
	 * All three standings use the same Standing type, so their win, draw and loss counts are read
	 * the same way. Which team or history they describe comes only from the field that holds them.
	 */
	private Standing historyStanding;
	public Standing getHistoryStanding() { return historyStanding; }
	public void setHistoryStanding(Standing historyStanding) { this.historyStanding = historyStanding; }

	private Standing hostStanding;
	public Standing getHostStanding() { return hostStanding; }
	public void setHostStanding(Standing hostStanding) { this.hostStanding = hostStanding; }

	private Standing visitorStanding;
	public Standing getVisitorStanding() { return visitorStanding; }
	public void setVisitorStanding(Standing visitorStanding) { this.visitorStanding = visitorStanding; }

	/**
	 * The getter hands back the stored list itself, so a caller adding or removing rows changes
	 * this object's data. The field is null until set.
	 */
	private ArrayList<TeamInfo> homeRecent;
	public ArrayList<TeamInfo> getHomeRecent() { return homeRecent; }
	public void setHomeRecent(ArrayList<TeamInfo> homeRecent) { this.homeRecent = homeRecent; }

	/**
	 * Head to head, home form and away form all hold Prediction records; only the list a record
	 * sits in tells them apart.
	 */
	private ArrayList<Prediction> headToHead;
	public ArrayList<Prediction> getHeadToHead() { return headToHead; }
	public void setHeadToHead(ArrayList<Prediction> headToHead) { this.headToHead = headToHead; }

	private ArrayList<Prediction> homeForm;
	public ArrayList<Prediction> getHomeForm() { return homeForm; }
	public void setHomeForm(ArrayList<Prediction> homeForm) { this.homeForm = homeForm; }

	private ArrayList<Prediction> awayForm;
	public ArrayList<Prediction> getAwayForm() { return awayForm; }
	public void setAwayForm(ArrayList<Prediction> awayForm) { this.awayForm = awayForm; }

	private AnalyseDetail analysisDetail;
	public AnalyseDetail getAnalysisDetail() { return analysisDetail; }
	public void setAnalysisDetail(AnalyseDetail analysisDetail) { this.analysisDetail = analysisDetail; }

	/**
	 * This is an instance field, not a constant: it is serialized with the object and restored
	 * from the stream. It is the default that AnalyseDetail passes to valueOrDefault for every
	 * item.
	 */
	private String placeholder = "——";

	/**
	 * Returns value unless TextUtils.isEmpty reports it null or zero-length, in which case
	 * defaultValue is returned as given, even if that is null. A string of only spaces is not
	 * empty, so (" ", "——") returns " ", while (null, "——") and ("", "——") both return "——".
	 */
	public String valueOrDefault(String value, String defaultValue) {
		if (!TextUtils.isEmpty(value)) return value;
		return defaultValue;
	}

	/**
	 * Unset numbers read as 0, so a win, draw or loss count of 0 cannot be told apart
	 * from one never set.
	 */
	public class Standing implements Serializable {
		/**
		 * No total is kept; a caller wanting games played adds the three counts, for example 5 + 2
		 * + 3 = 10.
		 */
		private int wins;
		private int draws;
		private int losses;

		public int getWins() { return wins; }
		public void setWins(int wins) { this.wins = wins; }
		public int getDraws() { return draws; }
		public void setDraws(int draws) { this.draws = draws; }
		public int getLosses() { return losses; }
		public void setLosses(int losses) { this.losses = losses; }
	}

	/**
	 * Counts and texts for one prediction entry, returned exactly as set: ints default to 0 and
	 * strings to null, with no placeholder, unlike AnalyseDetail. The class is non-static, so it
	 * needs an enclosing FootballMatchDataAnalyse, and serializing it writes that outer object
	 * too.
	 */
	public class Prediction implements Serializable {
		private int winCount;
		private int drawCount;
		private int hitCount;
		private int missCount;
		/**
		 * Plain int kept as set; nothing here sorts the lists by it or checks it for repeats.
		 */
		private int sequence;
		private String predictText;
		private String resultText;
		private String summaryText;

		public int getWinCount() { return winCount; }
		public void setWinCount(int winCount) { this.winCount = winCount; }
		public int getDrawCount() { return drawCount; }
		public void setDrawCount(int drawCount) { this.drawCount = drawCount; }
		public String getPredictText() { return predictText; }
		public void setPredictText(String predictText) { this.predictText = predictText; }
		public String getResultText() { return resultText; }
		public void setResultText(String resultText) { this.resultText = resultText; }
		public String getSummaryText() { return summaryText; }
		public void setSummaryText(String summaryText) { this.summaryText = summaryText; }
		public int getHitCount() { return hitCount; }
		public void setHitCount(int hitCount) { this.hitCount = hitCount; }
		public int getMissCount() { return missCount; }
		public void setMissCount(int missCount) { this.missCount = missCount; }
		public int getSequence() { return sequence; }
		public void setSequence(int sequence) { this.sequence = sequence; }
	}

	/**
	 * Team row with every value, rank included, held as a String, so a rank is not compared or
	 * computed here. Unset values read as null.
	 */
	public class TeamInfo implements Serializable {
		private String teamName;
		private String teamRank;
		private String teamForm;
		private String teamNote;

		public String getTeamName() { return teamName; }
		public void setTeamName(String teamName) { this.teamName = teamName; }
		public String getTeamRank() { return teamRank; }
		public void setTeamRank(String teamRank) { this.teamRank = teamRank; }
		public String getTeamForm() { return teamForm; }
		public void setTeamForm(String teamForm) { this.teamForm = teamForm; }
		public String getTeamNote() { return teamNote; }
		public void setTeamNote(String teamNote) { this.teamNote = teamNote; }
	}

	/**
	 * Thirty-eight analysis text items numbered 01 to 38, with no mapping to meanings in this
	 * class. Each getter returns valueOrDefault(item, placeholder), so both null and "" read as
	 * "——", and a caller cannot tell an unset item from one set to the empty string. As an inner
	 * class, it uses the placeholder and valueOrDefault of its enclosing instance.
	 */
	public class AnalyseDetail implements Serializable {
		private String analyseItem01, analyseItem02, analyseItem03, analyseItem04, analyseItem05,
				analyseItem06, analyseItem07, analyseItem08, analyseItem09, analyseItem10,
				analyseItem11, analyseItem12, analyseItem13, analyseItem14, analyseItem15,
				analyseItem16, analyseItem17, analyseItem18, analyseItem19, analyseItem20,
				analyseItem21, analyseItem22, analyseItem23, analyseItem24, analyseItem25,
				analyseItem26, analyseItem27, analyseItem28, analyseItem29, analyseItem30,
				analyseItem31, analyseItem32, analyseItem33, analyseItem34, analyseItem35,
				analyseItem36, analyseItem37, analyseItem38;

		/**
		 * Every item getter follows this pattern: after setAnalyseItem01("") this returns "——",
		 * and after setAnalyseItem01("2-1") it returns "2-1".
		 */
		public String getAnalyseItem01() { return valueOrDefault(analyseItem01, placeholder); }
		public void setAnalyseItem01(String s) { this.analyseItem01 = s; }
		public String getAnalyseItem02() { return valueOrDefault(analyseItem02, placeholder); }
		public void setAnalyseItem02(String s) { this.analyseItem02 = s; }
		public String getAnalyseItem03() { return valueOrDefault(analyseItem03, placeholder); }
		public void setAnalyseItem03(String s) { this.analyseItem03 = s; }
		public String getAnalyseItem04() { return valueOrDefault(analyseItem04, placeholder); }
		public void setAnalyseItem04(String s) { this.analyseItem04 = s; }
		public String getAnalyseItem05() { return valueOrDefault(analyseItem05, placeholder); }
		public void setAnalyseItem05(String s) { this.analyseItem05 = s; }
		public String getAnalyseItem06() { return valueOrDefault(analyseItem06, placeholder); }
		public void setAnalyseItem06(String s) { this.analyseItem06 = s; }
		public String getAnalyseItem07() { return valueOrDefault(analyseItem07, placeholder); }
		public void setAnalyseItem07(String s) { this.analyseItem07 = s; }
		public String getAnalyseItem08() { return valueOrDefault(analyseItem08, placeholder); }
		public void setAnalyseItem08(String s) { this.analyseItem08 = s; }
		public String getAnalyseItem09() { return valueOrDefault(analyseItem09, placeholder); }
		public void setAnalyseItem09(String s) { this.analyseItem09 = s; }
		public String getAnalyseItem10() { return valueOrDefault(analyseItem10, placeholder); }
		public void setAnalyseItem10(String s) { this.analyseItem10 = s; }
		public String getAnalyseItem11() { return valueOrDefault(analyseItem11, placeholder); }
		public void setAnalyseItem11(String s) { this.analyseItem11 = s; }
		public String getAnalyseItem12() { return valueOrDefault(analyseItem12, placeholder); }
		public void setAnalyseItem12(String s) { this.analyseItem12 = s; }
		public String getAnalyseItem13() { return valueOrDefault(analyseItem13, placeholder); }
		public void setAnalyseItem13(String s) { this.analyseItem13 = s; }
		public String getAnalyseItem14() { return valueOrDefault(analyseItem14, placeholder); }
		public void setAnalyseItem14(String s) { this.analyseItem14 = s; }
		public String getAnalyseItem15() { return valueOrDefault(analyseItem15, placeholder); }
		public void setAnalyseItem15(String s) { this.analyseItem15 = s; }
		public String getAnalyseItem16() { return valueOrDefault(analyseItem16, placeholder); }
		public void setAnalyseItem16(String s) { this.analyseItem16 = s; }
		public String getAnalyseItem17() { return valueOrDefault(analyseItem17, placeholder); }
		public void setAnalyseItem17(String s) { this.analyseItem17 = s; }
		public String getAnalyseItem18() { return valueOrDefault(analyseItem18, placeholder); }
		public void setAnalyseItem18(String s) { this.analyseItem18 = s; }
		public String getAnalyseItem19() { return valueOrDefault(analyseItem19, placeholder); }
		public void setAnalyseItem19(String s) { this.analyseItem19 = s; }
		public String getAnalyseItem20() { return valueOrDefault(analyseItem20, placeholder); }
		public void setAnalyseItem20(String s) { this.analyseItem20 = s; }
		public String getAnalyseItem21() { return valueOrDefault(analyseItem21, placeholder); }
		public void setAnalyseItem21(String s) { this.analyseItem21 = s; }
		public String getAnalyseItem22() { return valueOrDefault(analyseItem22, placeholder); }
		public void setAnalyseItem22(String s) { this.analyseItem22 = s; }
		public String getAnalyseItem23() { return valueOrDefault(analyseItem23, placeholder); }
		public void setAnalyseItem23(String s) { this.analyseItem23 = s; }
		public String getAnalyseItem24() { return valueOrDefault(analyseItem24, placeholder); }
		public void setAnalyseItem24(String s) { this.analyseItem24 = s; }
		public String getAnalyseItem25() { return valueOrDefault(analyseItem25, placeholder); }
		public void setAnalyseItem25(String s) { this.analyseItem25 = s; }
		public String getAnalyseItem26() { return valueOrDefault(analyseItem26, placeholder); }
		public void setAnalyseItem26(String s) { this.analyseItem26 = s; }
		public String getAnalyseItem27() { return valueOrDefault(analyseItem27, placeholder); }
		public void setAnalyseItem27(String s) { this.analyseItem27 = s; }
		public String getAnalyseItem28() { return valueOrDefault(analyseItem28, placeholder); }
		public void setAnalyseItem28(String s) { this.analyseItem28 = s; }
		public String getAnalyseItem29() { return valueOrDefault(analyseItem29, placeholder); }
		public void setAnalyseItem29(String s) { this.analyseItem29 = s; }
		public String getAnalyseItem30() { return valueOrDefault(analyseItem30, placeholder); }
		public void setAnalyseItem30(String s) { this.analyseItem30 = s; }
		public String getAnalyseItem31() { return valueOrDefault(analyseItem31, placeholder); }
		public void setAnalyseItem31(String s) { this.analyseItem31 = s; }
		public String getAnalyseItem32() { return valueOrDefault(analyseItem32, placeholder); }
		public void setAnalyseItem32(String s) { this.analyseItem32 = s; }
		public String getAnalyseItem33() { return valueOrDefault(analyseItem33, placeholder); }
		public void setAnalyseItem33(String s) { this.analyseItem33 = s; }
		public String getAnalyseItem34() { return valueOrDefault(analyseItem34, placeholder); }
		public void setAnalyseItem34(String s) { this.analyseItem34 = s; }
		public String getAnalyseItem35() { return valueOrDefault(analyseItem35, placeholder); }
		public void setAnalyseItem35(String s) { this.analyseItem35 = s; }
		public String getAnalyseItem36() { return valueOrDefault(analyseItem36, placeholder); }
		public void setAnalyseItem36(String s) { this.analyseItem36 = s; }
		public String getAnalyseItem37() { return valueOrDefault(analyseItem37, placeholder); }
		public void setAnalyseItem37(String s) { this.analyseItem37 = s; }
		/**
		 * This is the last item. Adding a 39th needs a new field plus a getter that also calls
		 * valueOrDefault; otherwise that getter returns null instead of the placeholder.
		 */
		public String getAnalyseItem38() { return valueOrDefault(analyseItem38, placeholder); }
		public void setAnalyseItem38(String s) { this.analyseItem38 = s; }
	}
}
