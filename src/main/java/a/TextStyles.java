/*
 * Builds one shared set of text styles that the rest of the app reads through public static
 * fields. init first fills local color ints, then gives each style field a fresh TextStyle. Into
 * each it copies a typeface from Fonts, a size mostly taken from Dim.getFontSize, one of those
 * colors, a letter spacing and, for some styles, a line spacing multiplier and an underline flag.
 * Until init runs every field is null. Because the Fonts values are read at the moment init runs,
 * init has to be called after Fonts holds its typefaces and before any style is used.
 */
package a;

import android.graphics.Color;

import ro.ixvoza.salvamontapp.Main;

public class TextStyles {
	
	/**
	 * Each name gets its own TextStyle instance in init, so two styles with identical values, such
	 * as customDialogYes and customDialogNo, can still be changed one without the other.
	 */
	public static TextStyle h0White, h1, h2, h3, h3White, h4, h5, h5Blue, h5Gray, h5WhiteU, h5MenuGreen, h5Green, h5Red, h5Bold, h6, h7, h8, h8White, h8YellowLink, h8BlueLink;
	public static TextStyle p, pBold, pWhite;
	public static TextStyle listIndex, listDate, listName, listPrize, listWinners;
	public static TextStyle bigCounter, oneSecondCounter;
	public static TextStyle playingQuestionText, playingAnswerLetter, playingAnswer, playingAnswerWhite;
	public static TextStyle winnerTitle, winnerBiggerTitle, winnerZeroWinners;
	public static TextStyle winListHeaderIndex, winListHeaderName, winListHeaderWinNo, winListHeaderPrize, winListIndex, winListName, winListWinNo, winListPrize;
	public static TextStyle customDialogTitle, customDialogMessage, customDialogYes, customDialogNo;
	public static TextStyle MenuText;

	/**
	 * A second call builds new instances and overwrites the fields. Any code that kept a reference
	 * from the first call keeps the old objects and sees none of the new values.
	 */
	public static void init(Main main) {
		
		// colors not reached after a failure stay 0
		int white=0, black=0, blue=0, darkGray=0, yellow=0, gray=0, translucentWhite=0, pink=0, green=0, red=0, darkPurple=0, deepBlue=0;
		
		// All color setup sits in one try block. Color.parseColor throws IllegalArgumentException
		// on a string it cannot read; the catch only logs it, so init goes on to build every style
		// rather than stopping here.
		try {
			// Color.WHITE is a constant that needs no parsing. Because it is assigned first, white
			// is already set even if a later parse fails.
			white = Color.WHITE;
			black = Color.parseColor("#161616");
			blue = Color.parseColor("#237aa4");
			// Color.rgb always sets alpha to 255, so rgb(47, 47, 47) packs to 0xFF2F2F2F, an
			// opaque color with no string to parse.
			darkGray = Color.rgb(47, 47, 47);
			gray = Color.parseColor("#686868");
			yellow = Color.parseColor("#fbca15");
			// White with alpha 125 of 255, about 49% opacity. Only h5MenuGreen uses it.
			translucentWhite = Color.argb(125, 255, 255, 255);
			green = Color.parseColor("#3fbf00");
			red = Color.parseColor("#ff1b26");
			darkPurple = Color.parseColor("#2d005b");
			deepBlue = Color.parseColor("#3c007e");
			pink = Color.parseColor("#e8078b");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// h0White
		h0White = new TextStyle();
		h0White.typeface = Fonts.black;
		// Sizes go through Dim.getFontSize with a base number instead of being stored directly;
		// for example, 57 here is the argument, not the stored size.
		h0White.textSize = Dim.getFontSize(57);
		h0White.textColor = white;
		h0White.letterSpacing = 0.02f;
		h0White.allCaps = false;
		
		// h1
		h1 = new TextStyle();
		h1.typeface = Fonts.bold;
		h1.textSize = Dim.getFontSize(48);
		h1.textColor = black;
		h1.letterSpacing = 0.03f;
		h1.lineSpacingMultiplier = 1.03f;
		h1.allCaps = false;
		
		
		// h2
		h2 = new TextStyle();
		h2.typeface = Fonts.bold;
		h2.textSize = 58;
		h2.textColor = black;
		h2.letterSpacing = 0.0f;
		h2.allCaps = false;
		
		
		// h3
		h3 = new TextStyle();
		h3.typeface = Fonts.regular;
		h3.textSize = Dim.getFontSize(40);
		h3.textColor = black;
		h3.letterSpacing = 0.0f;
		h3.lineSpacingMultiplier = 1.03f;
		h3.allCaps = false;
		
		//h3White
		h3White = new TextStyle();
		h3White.typeface = Fonts.regular;
		h3White.textSize=Dim.getFontSize(42);
		h3White.textColor=white;
		h3White.letterSpacing = 0.0f;
		h3White.lineSpacingMultiplier=1.04f;
		h3White.allCaps=false;
		
		// h4
		h4 = new TextStyle();
		h4.typeface = Fonts.bold;
		h4.textSize = Dim.getFontSize(36);
		h4.textColor = black;
		h4.letterSpacing = 0.0f;
		h4.lineSpacingMultiplier = 1.05f;
		h4.allCaps = false;
		
		// h5
		h5 = new TextStyle();
		// h5 and h5Blue both pass 25 to Dim.getFontSize, but h5 also sets line spacing 1.14 while
		// h5Blue sets none, so text that wraps to several lines lays out differently in the two.
		h5.typeface = Fonts.regular;
		h5.textSize = Dim.getFontSize(25);
		h5.textColor = black;
		h5.letterSpacing = 0.0f;
		h5.lineSpacingMultiplier = 1.14f;
		h5.allCaps = false;
		
		// h5Blue
		h5Blue = new TextStyle();
		h5Blue.typeface = Fonts.regular;
		h5Blue.textSize = Dim.getFontSize(25);
		h5Blue.textColor = blue;
		h5Blue.letterSpacing = 0.0f;
		h5Blue.allCaps = false;
		
		// h5Gray
		h5Gray = new TextStyle();
		h5Gray.typeface = Fonts.regular;
		h5Gray.textSize = Dim.getFontSize(25);
		h5Gray.textColor = gray;
		h5Gray.letterSpacing = 0.0f;
		h5Gray.lineSpacingMultiplier = 1.14f;
		h5Gray.allCaps = false;
		
		// h5Bold
		h5Bold = new TextStyle();
		h5Bold.typeface = Fonts.bold;
		h5Bold.textSize = Dim.getFontSize(25);
		h5Bold.textColor = darkGray;
		h5Bold.letterSpacing = 0.0f;
		h5Bold.lineSpacingMultiplier = 1.07f;
		h5Bold.allCaps = false;
		
		// h5WhiteU
		h5WhiteU = new TextStyle();
		h5WhiteU.typeface = Fonts.regular;
		h5WhiteU.textSize = Dim.getFontSize(25);
		h5WhiteU.textColor = white;
		h5WhiteU.letterSpacing = 0.0f;
		h5WhiteU.allCaps = false;
		// Only the link-like styles set underline to true: h5WhiteU, h8YellowLink and h8BlueLink.
		// h5MenuGreen sets it to false explicitly.
		h5WhiteU.underline = true;
		
		// h5MenuGreen
		h5MenuGreen = new TextStyle();
		h5MenuGreen.typeface = Fonts.regular;
		h5MenuGreen.textSize = Dim.getFontSize(25);
		h5MenuGreen.textColor = translucentWhite;
		h5MenuGreen.letterSpacing = 0.0f;
		h5MenuGreen.allCaps = false;
		h5MenuGreen.underline = false;
		
		// h5Green
		h5Green = new TextStyle();
		h5Green.typeface = Fonts.regular;
		h5Green.textSize = Dim.getFontSize(25);
		h5Green.textColor = green;
		h5Green.letterSpacing = 0.0f;
		h5Green.allCaps = false;
		
		// h5Red
		h5Red = new TextStyle();
		h5Red.typeface = Fonts.regular;
		h5Red.textSize = Dim.getFontSize(25);
		h5Red.textColor = red;
		h5Red.letterSpacing = 0.0f;
		h5Red.allCaps = false;
		
		// h6
		h6 = new TextStyle();
		h6.typeface = Fonts.regular;
		h6.textSize = Dim.getFontSize(23);
		h6.textColor = white;
		// At 0.08, h6 has the widest letter spacing of any style here. The next widest is pBold at
		// 0.035.
		h6.letterSpacing = 0.08f;
		h6.allCaps = false;
		
		// h7
		h7 = new TextStyle();
		h7.typeface = Fonts.regular;
		h7.textSize = Dim.getFontSize(20);
		h7.textColor = white;
		h7.letterSpacing = 0.0f;
		h7.allCaps = false;
		
		// h8
		h8 = new TextStyle();
		h8.typeface = Fonts.bold;
		h8.textSize = Dim.getFontSize(20);
		h8.textColor = black;
		h8.letterSpacing = 0.0f;
		h8.allCaps = false;
		
		// h8White
		h8White = new TextStyle();
		h8White.typeface = Fonts.regular;
		h8White.textSize = Dim.getFontSize(20);
		h8White.textColor = white;
		h8White.letterSpacing = 0.0f;
		h8White.allCaps = false;
		
		// h8YellowLink
		h8YellowLink = new TextStyle();
		h8YellowLink.typeface = Fonts.regular;
		h8YellowLink.textSize = Dim.getFontSize(20);
		h8YellowLink.textColor = yellow;
		h8YellowLink.letterSpacing = 0.0f;
		h8YellowLink.allCaps = false;
		// h8YellowLink and h8BlueLink match in typeface, size, spacing and underline, and differ
		// only in color.
		h8YellowLink.underline = true;
		
		// h8BlueLink
		h8BlueLink = new TextStyle();
		h8BlueLink.typeface = Fonts.regular;
		h8BlueLink.textSize = Dim.getFontSize(20);
		h8BlueLink.textColor = blue;
		h8BlueLink.letterSpacing = 0.0f;
		h8BlueLink.allCaps = false;
		h8BlueLink.underline = true;
		
		
		// p
		p = new TextStyle();
		p.typeface = Fonts.regular;
		p.textSize = Dim.getFontSize(22);
		p.textColor = black;
		p.letterSpacing = 0.02f;
		p.lineSpacingMultiplier = 1.2f;
		p.allCaps = false;
		
		// pBold
		pBold = new TextStyle();
		pBold.typeface = Fonts.bold;
		// pBold and pWhite both pass 31 to Dim.getFontSize, while p passes 22. So the two variants
		// are larger than the base paragraph style, not just recolored.
		pBold.textSize = Dim.getFontSize(31);
		pBold.textColor = darkGray;
		pBold.letterSpacing = 0.035f;
		pBold.lineSpacingMultiplier = 1.14f;
		pBold.allCaps = false;
		
		// pWhite
		pWhite = new TextStyle();
		pWhite.typeface = Fonts.regular;
		pWhite.textSize = Dim.getFontSize(31);
		pWhite.textColor = white;
		pWhite.letterSpacing = 0.0f;
		pWhite.allCaps = false;
		
		//listIndex
		listIndex = new TextStyle();
		listIndex.typeface = Fonts.bold;
		listIndex.textSize = Dim.getFontSize(30);
		listIndex.textColor = white;
		listIndex.letterSpacing = 0.0f;
		listIndex.allCaps = false;
		
		//listDate
		listDate = new TextStyle();
		listDate.typeface = Fonts.regular;
		listDate.textSize = Dim.getFontSize(15);
		listDate.textColor = darkGray;
		listDate.letterSpacing = 0.0f;
		listDate.allCaps = false;
		
		//listName
		listName = new TextStyle();
		listName.typeface = Fonts.black;
		listName.textSize = Dim.getFontSize(25);
		listName.textColor = darkGray;
		listName.letterSpacing = 0.0f;
		listName.allCaps = false;
		
		//listPrize
		listPrize = new TextStyle();
		listPrize.typeface = Fonts.black;
		listPrize.textSize = Dim.getFontSize(24);
		listPrize.textColor = darkGray;
		listPrize.letterSpacing = 0.0f;
		listPrize.allCaps = false;
		
		//listWinners
		listWinners = new TextStyle();
		listWinners.typeface = Fonts.bold;
		listWinners.textSize = Dim.getFontSize(15);
		listWinners.textColor = white;
		listWinners.letterSpacing = 0.0f;
		listWinners.allCaps = false;
		
		
		// The winList header and row styles come in pairs. Index uses bold at 21 in both, white
		// for the header and gray for the row. Name is 18 in the header and 22 in the row. Prize
		// is 15 in the header and 18 in the row. WinNo is identical in both.
		winListHeaderIndex = new TextStyle();
		winListHeaderIndex.typeface = Fonts.bold;
		winListHeaderIndex.textSize = Dim.getFontSize(21);
		winListHeaderIndex.textColor = white;
		winListHeaderIndex.letterSpacing = 0.0f;
		winListHeaderIndex.allCaps = false;
		
		
		winListHeaderName = new TextStyle();
		winListHeaderName.typeface = Fonts.black;
		winListHeaderName.textSize = Dim.getFontSize(18);
		winListHeaderName.textColor = darkGray;
		winListHeaderName.letterSpacing = 0.0f;
		winListHeaderName.allCaps = false;
		
		
		winListHeaderWinNo = new TextStyle();
		winListHeaderWinNo.typeface = Fonts.regular;
		winListHeaderWinNo.textSize = Dim.getFontSize(13);
		winListHeaderWinNo.textColor = black;
		winListHeaderWinNo.letterSpacing = 0.0f;
		winListHeaderWinNo.allCaps = false;
		
		
		winListHeaderPrize = new TextStyle();
		winListHeaderPrize.typeface = Fonts.black;
		winListHeaderPrize.textSize = Dim.getFontSize(15);
		winListHeaderPrize.textColor = darkGray;
		winListHeaderPrize.letterSpacing = 0.0f;
		winListHeaderPrize.allCaps = false;
		
		
		winListIndex = new TextStyle();

		winListIndex.typeface = Fonts.bold;
		winListIndex.textSize = Dim.getFontSize(21);
		winListIndex.textColor = gray;
		winListIndex.letterSpacing = 0.0f;
		winListIndex.allCaps = false;
		
		
		winListName = new TextStyle();
		winListName.typeface = Fonts.black;
		winListName.textSize = Dim.getFontSize(22);
		winListName.textColor = darkGray;
		winListName.letterSpacing = 0.0f;
		winListName.allCaps = false;
		
		
		winListWinNo = new TextStyle();
		winListWinNo.typeface = Fonts.regular;
		winListWinNo.textSize = Dim.getFontSize(13);
		winListWinNo.textColor = black;
		winListWinNo.letterSpacing = 0.0f;
		winListWinNo.allCaps = false;
		
		
		winListPrize = new TextStyle();
		winListPrize.typeface = Fonts.black;
		winListPrize.textSize = Dim.getFontSize(18);
		winListPrize.textColor = darkGray;
		winListPrize.letterSpacing = 0.0f;
		winListPrize.allCaps = false;
		
		
		bigCounter = new TextStyle();
		// Fonts.bold2 is used only by the two counters and the two winner titles. Changing that
		// typeface affects exactly those four styles.
		bigCounter.typeface = Fonts.bold2;
		bigCounter.textSize = Dim.getFontSize(145);
		bigCounter.textColor = yellow;
		bigCounter.letterSpacing = 0.0f;
		bigCounter.allCaps = false;
		
		oneSecondCounter = new TextStyle();
		oneSecondCounter.typeface = Fonts.bold2;
		// oneSecondCounter passes 165 against bigCounter's 145. Apart from size, the two have the
		// same typeface, color and spacing.
		oneSecondCounter.textSize = Dim.getFontSize(165);
		oneSecondCounter.textColor = yellow;
		oneSecondCounter.letterSpacing = 0.0f;
		oneSecondCounter.allCaps = false;
		
		playingQuestionText = new TextStyle();
		playingQuestionText.typeface = Fonts.bold;
		playingQuestionText.textSize = Dim.getFontSize(25);
		playingQuestionText.textColor = darkPurple;
		// The playing question and answer styles are the only ones with negative letter spacing
		// (-0.05). They also have multipliers below 1.0 (0.9 here, 0.85 for the answers), which
		// packs the text tighter than in every other style.
		playingQuestionText.letterSpacing = -0.05f;
		playingQuestionText.lineSpacingMultiplier = 0.9f;
		playingQuestionText.allCaps = false;
		
		playingAnswerLetter = new TextStyle();
		playingAnswerLetter.typeface = Fonts.bold;
		playingAnswerLetter.textSize = Dim.getFontSize(25);
		playingAnswerLetter.textColor = white;
		playingAnswerLetter.letterSpacing = 0f;
		// playingAnswerLetter sets letter spacing 0 and multiplier 1 explicitly, unlike the
		// tighter values of the question and answer text it appears with.
		playingAnswerLetter.lineSpacingMultiplier = 1f;
		playingAnswerLetter.allCaps = false;
		
		playingAnswer = new TextStyle();
		playingAnswer.typeface = Fonts.bold;
		playingAnswer.textSize = Dim.getFontSize(25);
		playingAnswer.textColor = darkPurple;
		playingAnswer.letterSpacing = -0.05f;
		playingAnswer.lineSpacingMultiplier = 0.85f;
		playingAnswer.allCaps = false;
		
		// This style repeats playingAnswer value for value except the color, which is white
		// instead of darkPurple.
		playingAnswerWhite = new TextStyle();
		playingAnswerWhite.typeface = Fonts.bold;
		playingAnswerWhite.textSize = Dim.getFontSize(25);
		playingAnswerWhite.textColor = white;
		playingAnswerWhite.letterSpacing = -0.05f;
		playingAnswerWhite.lineSpacingMultiplier = 0.85f;
		playingAnswerWhite.allCaps = false;
		
		winnerTitle = new TextStyle();
		winnerTitle.typeface = Fonts.bold2;
		winnerTitle.textSize = Dim.getFontSize(70);
		winnerTitle.textColor = yellow;
		winnerTitle.letterSpacing = 0.0f;
		winnerTitle.allCaps = false;
		
		winnerBiggerTitle = new TextStyle();
		winnerBiggerTitle.typeface = Fonts.bold2;
		winnerBiggerTitle.textSize = Dim.getFontSize(90);
		winnerBiggerTitle.textColor = yellow;
		winnerBiggerTitle.letterSpacing = 0.0f;
		winnerBiggerTitle.allCaps = false;
		
		winnerZeroWinners = new TextStyle();
		// Fonts.black2 appears only here. winnerZeroWinners is also the only style that uses
		// deepBlue.
		winnerZeroWinners.typeface = Fonts.black2;
		winnerZeroWinners.textSize = Dim.getFontSize(110);
		winnerZeroWinners.textColor = deepBlue;
		winnerZeroWinners.letterSpacing = 0.0f;
		winnerZeroWinners.lineSpacingMultiplier = 1f;
		winnerZeroWinners.allCaps = false;
		
		customDialogTitle = new TextStyle();
		customDialogTitle.typeface = Fonts.bold;
		customDialogTitle.textSize = Dim.getFontSize(30);
		customDialogTitle.textColor = white;
		customDialogTitle.letterSpacing = 0.0f;
		customDialogTitle.allCaps = false;
		
		customDialogMessage = new TextStyle();
		customDialogMessage.typeface = Fonts.regular;
		customDialogMessage.textSize = Dim.getFontSize(23);
		customDialogMessage.textColor = white;
		customDialogMessage.letterSpacing = 0.0f;
		// 0.85 makes the dialog message the one dialog style with tightened line spacing; the
		// title and buttons set no multiplier.
		customDialogMessage.lineSpacingMultiplier = 0.85f;
		customDialogMessage.allCaps = false;
		
		// customDialogYes and customDialogNo hold identical values: bold, size argument 35, pink.
		// To tell the two buttons apart visually, one of these blocks has to change.
		customDialogYes = new TextStyle();
		customDialogYes.typeface = Fonts.bold;
		customDialogYes.textSize = Dim.getFontSize(35);
		customDialogYes.textColor = pink;
		customDialogYes.letterSpacing = 0.0f;
		customDialogYes.allCaps = false;
		
		customDialogNo = new TextStyle();
		customDialogNo.typeface = Fonts.bold;
		customDialogNo.textSize = Dim.getFontSize(35);
		customDialogNo.textColor = pink;
		customDialogNo.letterSpacing = 0.0f;
		customDialogNo.allCaps = false;
		
	}
	
}
