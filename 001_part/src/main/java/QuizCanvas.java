/*
 * Runs a quiz game on a MIDP screen as a state machine. paint, handleKey and tick switch on the
 * static screenState, and on subState while a round is active, to reach the matching draw, key or
 * prepare method. Most prepare methods paint the fixed parts of a screen once into the off-screen
 * frameImage, set their scroll and layout fields and then set screenState, so the draw methods
 * mostly copy that image and animate on top of it. The intro animates a picture grid, loads one
 * resource per tick behind a progress bar, then reads the saved scores and opens the wheel menu.
 * Scores, player names and the soundOn flag are packed into one record-store entry.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Screen size, layout and state fields are static, while game and animation fields belong to the
 * instance, and prepare methods write both. The constructor's enterState call depends on
 * screenState already being set by the static block.
 */
public class QuizCanvas {
	/**
	 * Cleared when state 11 is reached; while it is false, tick, paint and handleKey do nothing.
	 */
	public boolean running;
	private static int screenWidth;
	private static int initWidth;
	private static int screenHeight;
	private static int initHeight;
	/**
	 * Current screen: 1 wheel menu, 2 round, 3 winner page, 4 high scores, 5 credits, 6 help, 7
	 * about, 8 name entry, 9 intro grid, 10 message, 11 exit, 100 font demo. Value 41 appears only
	 * as a message return state; there enterState resets the scores.
	 */
	private static int screenState;
	/**
	 * Step inside a round (screenState 2): 29 loading bar, 21 player banner, 22 question typing,
	 * 25 answer list, 27 answer feedback, 28 leaderboard.
	 */
	private static int subState;
	/**
	 * 0 for one player; 1 for two players who take turns on each question. It is set from the menu
	 * choice and switched back to 0 when one player drops out and the other continues.
	 */
	private static int mode;
	private static Random random;
	private static Graphics screenGraphics;
	private TextRenderer renderer;
	private static Image backgroundImage;
	private static Image headerImage;
	private static Image frameImage;
	/**
	 * Items shown on the wheel; selectedIndex indexes into this array.
	 */
	private static String[] choiceLabels;
	public boolean paused;
	/**
	 * Triangle oscillator stepped once per paint. Starting at 0 with step -2, it runs 0, -2, -4,
	 * -6, then flips and climbs to 6, so swayOffset stays within -6..6.
	 */
	private int swayStep;
	private int swayOffset;
	/**
	 * The same oscillator with step 4 and bound 40, so pulseOffset swings within -44..44. It tints
	 * the highlighted answer and sizes single-line banner text.
	 */
	private int pulseStep;
	private int pulseOffset;
	/**
	 * Key code being handled, or -1 outside handleKey. drawPoints writes 99 here to run
	 * handleRoundKey without a real key.
	 */
	private int pendingKey;
	/**
	 * Vertical space kept above the question text for the two score labels. It is 30 until the
	 * intro ends, then sideMargin + (2 + labelHeight) * 2 - 8, e.g. 27 when labelHeight is 14.
	 */
	private static int topMargin;
	private static int sideMargin;
	/**
	 * contentWidth and contentHeight give the size of the framed content box drawn at (6, 6).
	 * clipWidth and clipHeight are 4 less, leaving a 2-pixel border on each side.
	 */
	private static int contentWidth;
	private static int contentHeight;
	private static int clipWidth;
	private static int clipHeight;
	/**
	 * Height of body text lines. It equals TextRenderer.SMALL_SIZE, so wrapping with either value
	 * gives the same lines.
	 */
	private static final byte lineHeight;
	/**
	 * Persisted flag, set by initNames and stored as the last record byte. In a round, while it is
	 * true, the player banner shows texts 43 and 44, the first key only clears it, and typing does
	 * not start by itself.
	 */
	private static boolean soundOn;
	/**
	 * Counts resource loads from 0 up to introSteps (31). Loading is finished when introStep
	 * equals introSteps, which drawLogoGrid and handleLogoKey test.
	 */
	private int introStep;
	private int introSteps;
	/**
	 * Shared counter. During the intro it is the slot being filled in optionImages or frameParts.
	 * In round substate 29 it counts ticks of the loading bar, starting at -1.
	 */
	private int index;
	private String message;
	/**
	 * Entered when the message is confirmed with key 6; pendingState holds the screen that was
	 * showing, restored with key 7.
	 */
	private int returnState;
	private int pendingState;
	/**
	 * Lines of the about text, built on first use and kept for later visits.
	 */
	private String[] lines;
	/**
	 * Credit strings in pairs: the even entry is drawn at SMALL_SIZE and the odd entry at
	 * MEDIUM_SIZE at the same x and y.
	 */
	public String[] creditTexts;
	public int rowCount;
	/**
	 * rowX holds each credit row's x in 1/32 pixels; rowSpeed is subtracted from it every frame;
	 * rowTextIndex is the even index of the pair being shown.
	 */
	public int[] rowX;
	public int[] rowSpeed;
	public int[] rowTextIndex;
	/**
	 * Picks still to place while loadGrid shuffles the cells.
	 */
	private int remainingCount;
	/**
	 * Number of grid cells whose colour is neither 0 nor 0xFFFFFF; only these cells are animated.
	 */
	private int cellCount;
	private int gridWidth;
	private int gridHeight;
	/**
	 * gridColors holds one colour per cell, row by row. gridScale holds each cell's current square
	 * size, counting down to 1, or -1 for cells never drawn. gridOrder lists the indices of the
	 * animated cells.
	 */
	private int[] gridColors;
	private int[] gridScale;
	private int[] gridOrder;
	/**
	 * Set once every animated cell has reached size 1; tick only starts loading resources after
	 * that.
	 */
	private boolean gridDone;
	/**
	 * Written with the chosen menu index and read only by the switch in handleMenuKey.
	 */
	private int phase;
	/**
	 * The whole slots and the remainder of wheelPosition, recomputed by each drawWheel call.
	 */
	private int letterIndex;
	private int letterOffset;
	/**
	 * Number of wheel items drawn at once: 5 for the menu, 3 for the letter wheel.
	 */
	private int visibleWheel;
	/**
	 * Angle units per slot, 16384 / visibleWheel, e.g. 3276 for the menu and 5461 for the letter
	 * wheel.
	 */
	private int wheelStep;
	/**
	 * Added to wheelPosition every frame. Keys 1 and 2 add plus or minus half a slot, and
	 * drawWheel halves the value while the position is off the slot grid.
	 */
	private int wheelVelocity;
	/**
	 * Wheel angle in the same units. drawWheel only wraps negative values, by adding wheelStep *
	 * wheelSize; the modulo on the item index handles large positive values.
	 */
	private int wheelPosition;
	private int wheelSize;
	private int centerX;
	private int centerY;
	private int labelSize;
	private int wheelRadius;
	/**
	 * Item index under the wheel centre, updated by drawWheel once velocity is below 32.
	 */
	private int selectedIndex;
	/**
	 * Fixed table size of 6 for scoreNames and scoreValues, ordered highest first.
	 */
	private int scoreCount;
	private String[] scoreNames;
	private int[] scoreValues;
	/**
	 * Row of player 0's new entry in the score table, or -1; playerScoreIndex is the same for
	 * player 1. drawHighScores redraws those rows on top of the table.
	 */
	private int topScoreIndex;
	private int playerScoreIndex;
	/**
	 * Name entry has 6 letter cells placed 20 pixels apart.
	 */
	private int columns;
	private int cellWidth;
	/**
	 * 0 or 1: the player whose name is being edited or who is on turn. It indexes playerNames,
	 * points, optionMask and playerAnswered.
	 */
	private int playerIndex;
	/**
	 * Letter cell being edited, 0..columns-1.
	 */
	private int cursor;
	private String[] playerNames;
	private Image arrowUpImage;
	private Image arrowDownImage;
	private Image okImage;
	private Image cancelImage;
	private Image logoImage;
	private Image jokerBarImage;
	private Image wheelBackground;
	private Image wheelPointer;
	/**
	 * Eight joker icons: slots 0..3 are the normal icons and slots 4..7 are drawn for the joker
	 * selected in edit mode. Slot i is loaded from "j" + i%4 + i/4, e.g. slot 6 reads j21.png.
	 */
	private Image[] optionImages;
	private Image pointsLabelImage;
	private Image questionLabelImage;
	/**
	 * Frame pieces g20..g25. Pieces 0..3 are drawn at the four corners, as their anchors show, and
	 * pieces 4 and 5 are tiled down the left and right edges.
	 */
	private Image[] frameParts;
	/**
	 * Colours of the two top and two bottom border lines of headerBuffer.
	 */
	private int frameColorTop;
	private int frameColorTop2;
	private int frameColorBottom;
	private int frameColorBottom2;
	/**
	 * End colours of the two 1-pixel gradient columns drawn along each side of headerBuffer.
	 */
	private int shadeStart;
	private int shadeEnd;
	private int shadeStart2;
	private int shadeEnd2;
	/**
	 * Vertical scroll of the current page in pixels, kept within 0..bufferHeight - clipHeight by
	 * the scroll handlers. scrollStep is the change per key.
	 */
	private int scrollOffset;
	private int scrollStep;
	/**
	 * Highlighted answer, 0..3.
	 */
	private int listIndex;
	/**
	 * Zero-based question number, shown to the player as questionIndex + 1.
	 */
	private int questionIndex;
	/**
	 * The two answers struck through after joker 0, or -1 when there are none.
	 */
	private int highlightA;
	private int highlightB;
	/**
	 * editing means the joker bar is in selection mode, toggled by key 8. picking means a joker
	 * was confirmed and its banner shows until the next confirm.
	 */
	private boolean editing;
	/**
	 * Marks that the game ends after this turn. It is set on a wrong answer or when the last
	 * question is loaded, and tested by the leaderboard key handler.
	 */
	private boolean answered;
	private boolean picking;
	private String[] questionLines;
	private String[] answerTexts;
	private int questionPoints;
	/**
	 * Index of the right answer, taken from QuizStrings.CORRECT_ANSWER.
	 */
	private int correctAnswer;
	/**
	 * Player who last answered wrong; the leaderboard offers the other player the chance to
	 * continue.
	 */
	private int lastPlayer;
	private boolean[] playerAnswered;
	/**
	 * Score of each player. pendingPoints holds the value committed when the turn ends.
	 */
	private int[] points;
	/**
	 * Banner height animation, grown by 8 per frame up to 100.
	 */
	private int animProgress;
	/**
	 * When false, the round draw methods repaint the fixed backdrop. drawPlayerTurn and
	 * drawAnswerPicker set it after repainting, and handlers clear it to force a new repaint.
	 */
	public boolean redrawNeeded;
	/**
	 * lineIndex and charIndex locate the character being typed; lineCount is how many question
	 * lines fit and get typed.
	 */
	private int lineIndex;
	private int lineCount;
	/**
	 * Start size for each typed character after the first.
	 */
	private int typeSpeed;
	/**
	 * Pen position of the next typed character. penY is also reused as a running y while laying
	 * out and drawing answers.
	 */
	private int penX;
	private int penY;
	private boolean typingDone;
	/**
	 * Current draw size of the typed character; it shrinks by 8 per frame until it reaches
	 * lineHeight.
	 */
	private int charDelay;
	private int charIndex;
	private int bufferWidth;
	/**
	 * Size of the current scrollable content. When bufferHeight exceeds clipHeight, the arrows
	 * appear and scrolling is allowed.
	 */
	private int bufferHeight;
	/**
	 * Joker used on this question, 0..3, or -1. loadQuestion resets it, and key 8 only opens the
	 * joker bar while it is -1, so at most one joker is used per question.
	 */
	private int pickedOption;
	private int pendingPoints;
	/**
	 * Row of each answer inside scrollBuffer, in lineHeight units counted from the top margin.
	 */
	private int[] answerRows;
	/**
	 * Off-screen page of scrollable text. headerBuffer is the framed content panel built by
	 * prepareMainMenu and copied under most other screens.
	 */
	private Image scrollBuffer;
	private Image headerBuffer;
	/**
	 * Joker highlighted in edit mode, 0..3.
	 */
	private byte selectedOption;
	/**
	 * Remaining jokers for each player, one bit per joker; startRound sets 15, all four bits.
	 */
	private byte[] optionMask;
	/**
	 * scrollOffset at the last redraw; -1 forces the next frame to redraw.
	 */
	private int lastScroll;
	/**
	 * Font size for label text and digits.
	 */
	private static final byte smallFont;
	/**
	 * Label geometry shared by both score labels and set in buildLabel. labelWidth covers the text
	 * part and digitWidth one digit cell.
	 */
	private static int labelPaddingX;
	private static int labelPaddingY;
	private static int labelHeight;
	private static int labelWidth;
	private static int digitWidth;
	/**
	 * Result of the last submitAnswer call.
	 */
	private boolean answeredRight;
	/**
	 * x of the scrolling second banner line, reset to screenWidth whenever a new banner starts.
	 */
	private int slideX;
	/**
	 * Texts and colour of the feedback banner, set by submitAnswer.
	 */
	public String feedbackText;
	public String subText;
	public int feedbackColor;
	/**
	 * Time in milliseconds after which drawPlayerTurn and drawPoints act without waiting for a
	 * key.
	 */
	private static long deadline;
	private static final byte boldFont;
	/**
	 * Text size and grid spacing in the font demo.
	 */
	private int demoSize;

	/**
	 * Sets instance defaults and records the screen size, then enters the current screenState.
	 * That state is 9 after class loading, so the picture grid is read first.
	 */
	public QuizCanvas(int width, int height) {
		this.running = true;
		this.paused = false;
		this.swayStep = -2;
		this.swayOffset = 0;
		this.pulseStep = -4;
		this.pulseOffset = 0;
		this.pendingKey = -1;
		this.introStep = 0;
		this.introSteps = 31;
		this.message = "";
		this.returnState = 0;
		this.pendingState = 0;
		this.rowCount = 3;
		// drawCredits lowers rowCount to 1 on screens under 160 pixels high, but these arrays keep
		// three slots.
		this.rowX = new int[this.rowCount];
		this.rowSpeed = new int[this.rowCount];
		this.rowTextIndex = new int[this.rowCount];
		this.remainingCount = 0;
		this.cellCount = 0;
		this.gridDone = false;
		this.phase = 0;
		this.scoreCount = 6;
		this.scoreNames = new String[this.scoreCount];
		this.scoreValues = new int[this.scoreCount];
		this.topScoreIndex = -1;
		this.playerScoreIndex = -1;
		this.columns = 6;
		this.cellWidth = 20;
		this.playerIndex = 0;
		this.cursor = 0;
		this.frameColorTop = 3604278;
		this.frameColorTop2 = 40960;
		this.frameColorBottom = 3569206;
		this.frameColorBottom2 = 13056;
		this.shadeStart = 26368;
		this.shadeEnd = 9216;
		this.shadeStart2 = 7142764;
		this.shadeEnd2 = 7118188;
		this.scrollOffset = 0;
		this.scrollStep = 8;
		this.listIndex = 0;
		this.questionIndex = 0;
		this.editing = false;
		this.answered = false;
		this.picking = false;
		this.highlightA = -1;
		this.highlightB = -1;
		this.answerTexts = new String[4];
		this.correctAnswer = 0;
		this.lastPlayer = 0;
		this.playerAnswered = new boolean[2];
		this.points = new int[2];
		this.animProgress = 0;
		this.redrawNeeded = false;
		// Typed characters start at the largest font size and shrink down to line size.
		this.typeSpeed = TextRenderer.LARGE_SIZE;
		this.selectedOption = 0;
		this.optionMask = new byte[2];
		this.pickedOption = -1;
		this.pendingPoints = 0;
		this.lastScroll = -1;
		this.answeredRight = false;
		this.slideX = 0;
		this.subText = null;
		QuizCanvas.screenWidth = width;
		QuizCanvas.screenHeight = height;
		QuizCanvas.initWidth = width;
		QuizCanvas.initHeight = height;
		this.init();
	}

	static {
		QuizCanvas.random = new Random();
		QuizCanvas.screenState = 9;
		QuizCanvas.subState = 21;
		QuizCanvas.mode = 0;
		QuizCanvas.topMargin = 30;
		QuizCanvas.sideMargin = 3;
		// screenWidth and screenHeight are still 0 when this runs, so contentWidth and
		// contentHeight start at -12 and the clip sizes at -16. loadIntroStep step 11 recomputes
		// them from the real screen size.
		QuizCanvas.contentWidth = QuizCanvas.screenWidth - 12;
		QuizCanvas.contentHeight = QuizCanvas.screenHeight - 12;
		QuizCanvas.clipWidth = QuizCanvas.contentWidth - 4;
		QuizCanvas.clipHeight = QuizCanvas.contentHeight - 4;
		lineHeight = TextRenderer.SMALL_SIZE;
		QuizCanvas.soundOn = true;
	}

	/**
	 * Advances work one step per call. In the intro it performs one resource load, but only once
	 * the grid animation is done. In round substate 29 it performs one queued sound step.
	 */
	public void tick() {
		if (this.running) {
			switch (QuizCanvas.screenState) {
			case 9: {
				if (this.gridDone) {
					this.loadIntroStep();
					return;
				}
				break;
			}
			case 2: {
				switch (QuizCanvas.subState) {
				case 29: {
					this.playQueuedSound();
					break;
				}
				}
				break;
			}
			}
		}
	}

	/**
	 * Calls QuizStrings.playQueued once per tick while index is in 0..QUESTION_COUNT+1. index
	 * stays -1 until drawLoadingProgress sets it to 0, and once it passes QUESTION_COUNT+1 the
	 * loading bar moves on to the first question.
	 */
	private void playQueuedSound() {
		if (this.index > -1 && this.index <= QuizStrings.QUESTION_COUNT + 1) {
			QuizStrings.playQueued();
			++this.index;
		}
	}

	/**
	 * Draws one frame. It resets the clip and points the renderer back at the screen, because
	 * prepare methods leave it drawing into an off-screen image. It then steps both oscillators
	 * and calls the draw method for screenState.
	 */
	public void paint(Graphics graphics) {
		if (this.running) {
			QuizCanvas.screenGraphics = graphics;
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth,
					QuizCanvas.screenHeight);
			if (this.renderer != null) {
				this.renderer.setTarget(QuizCanvas.screenGraphics);
			}
			this.swayOffset += this.swayStep;
			if (this.swayOffset > 4 || this.swayOffset < -4) {
				this.swayStep *= -1;
			}
			this.pulseOffset += this.pulseStep;
			if (this.pulseOffset > 40 || this.pulseOffset < -40) {
				this.pulseStep *= -1;
			}
			switch (QuizCanvas.screenState) {
			case 2: {
				this.drawRound();
				break;
			}
			case 1: {
				this.drawMainMenu();
				break;
			}
			case 3: {
				this.drawScrollScreen();
				break;
			}
			case 4: {
				this.drawHighScores();
				break;
			}
			case 7: {
				this.drawAbout();
				break;
			}
			case 10: {
				this.showMessageScreen();
				break;
			}
			case 5: {
				this.drawCredits();
				break;
			}
			case 8: {
				this.drawEntry();
				break;
			}
			case 9: {
				this.drawLogoGrid();
				break;
			}
			case 6: {
				this.drawHelp();
				break;
			}
			case 100: {
				this.drawFontDemo();
				break;
			}
			case 11: {
				this.running = false;
				break;
			}
			}
		}
	}

	/**
	 * Dispatches on screenState and clears pendingKey afterwards. States 3, 4, 6 and 7 share the
	 * scroll handler. States without their own case, such as credits, return to the menu on any
	 * real key.
	 */
	public void handleKey(final int pendingKey) {
		if (this.running) {
			this.pendingKey = pendingKey;
			switch (QuizCanvas.screenState) {
			case 2: {
				this.handleRoundKey();
				break;
			}
			case 3:
			case 4:
			case 6:
			case 7: {
				this.handleScrollKey();
				break;
			}
			case 1: {
				this.handleMenuKey();
				break;
			}
			case 9: {
				this.handleLogoKey();
				break;
			}
			case 8: {
				this.handleEntryKey();
				break;
			}
			case 10: {
				this.resumeFromMessage();
				break;
			}
			case 100: {
				this.handleDemoKey();
				break;
			}
			case 11: {
				this.running = false;
				break;
			}
			default: {
				if (this.pendingKey != -1) {
					this.prepareMainMenu();
				}
				break;
			}
			}
			this.pendingKey = -1;
		}
	}

	private void init() {
		this.enterState();
	}

	/**
	 * Runs the prepare method for screenState at start-up and after a message is answered. State
	 * 41 resets the score table to its defaults, saves it and returns to the menu.
	 */
	private void enterState() {
		switch (QuizCanvas.screenState) {
		case 9: {
			this.loadGrid();
			break;
		}
		case 1: {
			this.prepareMainMenu();
			break;
		}
		case 100: {
			this.prepareDemo();
			break;
		}
		case 8: {
			this.prepareNameEntry();
			break;
		}
		case 4: {
			this.prepareScores();
			break;
		}
		case 7: {
			this.prepareAbout();
			break;
		}
		case 6: {
			this.prepareHelp();
			break;
		}
		case 5: {
			this.prepareCredits();
			break;
		}
		case 2: {
			this.startRound();
			break;
		}
		case 41: {
			this.initNames();
			this.saveScores();
			this.prepareMainMenu();
			break;
		}
		}
	}

	/**
	 * Reads the saved record: six big-endian 4-byte scores, six names each stored as a length byte
	 * plus that many bytes, two player names in the same form, then one sound byte. With no
	 * record, loadRecord returns null and the first read throws. That, or a record that is too
	 * short, lands in the catch, which writes the defaults.
	 */
	private void loadScores() {
		final byte[] data = loadRecord();
		try {
			int i = 0;
			this.scoreValues = new int[this.scoreCount];
			for (int j = 0; j < this.scoreCount; ++j) {
				// Bytes are masked with 0xFF so negative bytes do not sign-extend; e.g. bytes 0,
				// 0, 5, 70 give 5*256 + 70 = 1350.
				this.scoreValues[j] = ((0xFF & data[i++]) << 24);
				this.scoreValues[j] |= ((0xFF & data[i++]) << 16);
				this.scoreValues[j] |= ((0xFF & data[i++]) << 8);
				this.scoreValues[j] |= (0xFF & data[i++]);
			}
			this.scoreNames = new String[this.scoreCount];
			for (int k = 0; k < this.scoreCount; ++k) {
				final int length = 0xFF & data[i++];
				this.scoreNames[k] = new String(data, i, length);
				i += length;
			}
			this.playerNames = new String[2];
			for (int l = 0; l < 2; ++l) {
				final int length = 0xFF & data[i++];
				this.playerNames[l] = new String(data, i, length);
				i += length;
			}
			QuizCanvas.soundOn = (data[i++] != 0);
		}
		catch (Exception ex) {
			this.initNames();
			this.saveScores();
		}
	}

	/**
	 * Writes the layout that loadScores reads. The size is 4 bytes per score, a length byte plus
	 * the characters for each name, and one sound byte; e.g. six 5-letter names and two 6-letter
	 * player names give 24 + 36 + 14 + 1 = 75 bytes.
	 */
	private void saveScores() {
		int n = this.scoreCount * 4;
		for (int i = 0; i < this.scoreCount; ++i) {
			n += this.scoreNames[i].length() + 1;
		}
		for (int j = 0; j < 2; ++j) {
			n += this.playerNames[j].length() + 1;
		}
		++n;
		final byte[] array = new byte[n];
		int n2 = 0;
		for (int k = 0; k < this.scoreCount; ++k) {
			array[n2++] = (byte)(this.scoreValues[k] >> 24 & 0xFF);
			array[n2++] = (byte)(this.scoreValues[k] >> 16 & 0xFF);
			array[n2++] = (byte)(this.scoreValues[k] >> 8 & 0xFF);
			array[n2++] = (byte)(this.scoreValues[k] & 0xFF);
		}
		for (int l = 0; l < this.scoreCount; ++l) {
			final int length = this.scoreNames[l].length();
			array[n2++] = (byte)length;
			for (int n3 = 0; n3 < length; ++n3) {
				// Only the low byte of each character is stored, and the length also takes a
				// single byte.
				array[n2++] = (byte)this.scoreNames[l].charAt(n3);
			}
		}
		for (int n4 = 0; n4 < 2; ++n4) {
			final int length2 = this.playerNames[n4].length();
			array[n2++] = (byte)length2;
			for (int n5 = 0; n5 < length2; ++n5) {
				array[n2++] = (byte)this.playerNames[n4].charAt(n5);
			}
		}
		array[n2++] = (QuizCanvas.soundOn ? ((byte)1) : ((byte)0));
		saveRecord(array);
	}

	/**
	 * Loads the resource for the current introStep and moves to the next step; step 4 has no case.
	 * Exceptions are swallowed, so a failed load leaves its field null and loading still advances.
	 * One step per call lets the progress bar repaint between loads.
	 */
	private void loadIntroStep() {
		try {
			switch (this.introStep) {
			case 0: {
				this.renderer = new TextRenderer("/f00.vfd");
				this.renderer.loadChars(ResourceLoader.readResource("/f00.chr"));
				ResourceLoader.loadSinTable();
				break;
			}
			case 1: {
				QuizStrings.initSound();
				break;
			}
			case 2: {
				QuizStrings.queueSound("/t01");
				break;
			}
			case 3: {
				QuizStrings.playSound("/t02");
				break;
			}
			case 5: {
				QuizCanvas.backgroundImage = ResourceLoader.loadImage("g01__" + QuizStrings.imageSuffix() + ".png");
				break;
			}
			case 6: {
				QuizCanvas.headerImage = ResourceLoader.loadImage("g02__" + QuizStrings.imageSuffix() + ".png");
				break;
			}
			case 7: {
				this.arrowUpImage = ResourceLoader.loadImage("g03.png");
				break;
			}
			case 8: {
				this.arrowDownImage = ResourceLoader.loadImage("g04.png");
				break;
			}
			case 9: {
				this.okImage = ResourceLoader.loadImage("g05.png");
				break;
			}
			case 10: {
				this.cancelImage = ResourceLoader.loadImage("g06.png");
				break;
			}
			case 11: {
				this.jokerBarImage = ResourceLoader.loadImage("g07.png");
				QuizCanvas.contentWidth = QuizCanvas.screenWidth - 12;
				// Shrinks the content box to end above the soft-key text and the upper half of the
				// joker bar, which is drawn starting half its height above the box's bottom edge.
				QuizCanvas.contentHeight = QuizCanvas.screenHeight - 12 - QuizCanvas.boldFont - 1 - (this.jokerBarImage.getHeight() >> 1);
				QuizCanvas.clipWidth = QuizCanvas.contentWidth - 4;
				QuizCanvas.clipHeight = QuizCanvas.contentHeight - 4;
				break;
			}
			case 12: {
				// index starts at -1 so steps 13..20 fill slots 0..7.
				this.optionImages = new Image[8];
				this.index = -1;
				break;
			}
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20: {
				++this.index;
				this.optionImages[this.index] = ResourceLoader.loadImage("j" + this.index % 4 + this.index / 4 + ".png");
				break;
			}
			case 21: {
				this.logoImage = ResourceLoader.loadImage("g09.png");
				break;
			}
			case 22: {
				this.wheelBackground = ResourceLoader.loadImage("g10.png");
				break;
			}
			case 23: {
				this.wheelPointer = ResourceLoader.loadImage("g11.png");
				break;
			}
			case 24: {
				// Steps 25..30 fill slots 0..5 from g20.png up to g25.png.
				this.frameParts = new Image[6];
				this.index = -1;
				break;
			}
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30: {
				++this.index;
				this.frameParts[this.index] = ResourceLoader.loadImage("g2" + this.index + ".png");
				break;
			}
			}
		}
		catch (Exception ex) {}
		// Stops at introSteps, the value that drawLogoGrid and handleLogoKey treat as "loading
		// finished".
		if (this.introStep < this.introSteps) {
			++this.introStep;
		}
	}

	/**
	 * Draws a bordered bar filled to value/max of screenWidth - 40 pixels, computed in 7-bit fixed
	 * point; max must be positive. E.g. on a 176-pixel screen with value 15 of 31: (136 << 7) / 31
	 * = 561, times 15 = 8415, >> 7 = 65 pixels. White lines on every other column of the fill and
	 * every other row of the track then hatch it.
	 */
	private void drawProgressBar(final int height, final int y, final int value, final int max) {
		final int m = 20;
		final int width = QuizCanvas.screenWidth - m - m;
		final int filled = (width << 7) / max * value >> 7;
		QuizCanvas.screenGraphics.setColor(16503887);
		QuizCanvas.screenGraphics.fillRect(m - 3, y - 1, width + 5, height + 2);
		QuizCanvas.screenGraphics.setColor(16777215);
		QuizCanvas.screenGraphics.fillRect(m - 2, y, width + 3, height);
		QuizCanvas.screenGraphics.setColor(16503887);
		QuizCanvas.screenGraphics.fillRect(m, y + 2, filled, height - 4);
		QuizCanvas.screenGraphics.setColor(16777215);
		for (int i = 1; i < filled; i += 2) {
			QuizCanvas.screenGraphics.drawLine(m + i, y + 2, m + i, y + height - 2);
		}
		for (int j = 1; j < height - 4; j += 2) {
			QuizCanvas.screenGraphics.drawLine(m, y + 2 + j, m + width, y + 2 + j);
		}
	}

	/**
	 * Message screen: shows the text in a single-line banner with soft keys 27 and 28;
	 * resumeFromMessage answers the keys.
	 */
	private void showMessageScreen() {
		this.showBanner(this.message, 16776960, 100);
		this.drawSoftKeys(QuizCanvas.screenGraphics, QuizStrings.text((byte) 27), QuizStrings.text((byte) 28));
	}

	/**
	 * Key 6 enters returnState through enterState. Key 7 returns to the screen that was showing
	 * and re-prepares it, unless it was a round, so a running round keeps its question and scores.
	 */
	private void resumeFromMessage() {
		if (this.pendingKey == 6) {
			QuizCanvas.screenState = this.returnState;
			this.enterState();
		}
		if (this.pendingKey == 7) {
			QuizCanvas.screenState = this.pendingState;
			if (QuizCanvas.screenState != 2) {
				this.enterState();
			}
		}
	}

	/**
	 * Switches to the message screen, remembering the current state for a cancel and the state to
	 * enter on confirm.
	 */
	private void showMessage(final String message, final int returnState) {
		this.message = message;
		this.pendingState = QuizCanvas.screenState;
		this.returnState = returnState;
		QuizCanvas.screenState = 10;
	}

	private void drawMainMenu() {
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		if (QuizCanvas.frameImage != null) {
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
		}
		this.drawWheel();
	}

	/**
	 * Keys 1 and 2 add plus or minus half a slot of wheel velocity. Keys 3 and 6 act on the
	 * centred item: 0 and 1 open name entry for one or two players, 2..5 open scores, credits,
	 * help and about, and 6 asks about exiting; confirming that leads to state 11. Key 7 also asks
	 * about exiting.
	 */
	private void handleMenuKey() {
		switch (this.pendingKey) {
		case 1: {
			this.wheelVelocity += this.wheelStep >> 1;
			break;
		}
		case 2: {
			this.wheelVelocity += -this.wheelStep >> 1;
			break;
		}
		case 3:
		case 6: {
			this.phase = this.selectedIndex;
			switch (this.phase) {
			case 0: {
				QuizCanvas.mode = 0;
				this.prepareNameEntry();
				break;
			}
			case 1: {
				QuizCanvas.mode = 1;
				this.prepareNameEntry();
				break;
			}
			case 2: {
				this.prepareScores();
				break;
			}
			case 3: {
				this.prepareCredits();
				break;
			}
			case 4: {
				this.prepareHelp();
				break;
			}
			case 5: {
				this.prepareAbout();
				break;
			}
			case 6: {
				this.showMessage(QuizStrings.text((byte) 37), 11);
				break;
			}
			}
			break;
		}
		case 7: {
			this.showMessage(QuizStrings.text((byte) 37), 11);
			break;
		}
		}
	}

	/**
	 * Resets the wheel for a new item list, starting with the first slot boundary offset so that a
	 * slot centre sits in the middle position; e.g. 5 visible items give wheelStep 3276 and a
	 * start position of 1638 + 2*3276 = 8190.
	 */
	private void setWheelItems(final int visibleWheel, final String[] choiceLabels) {
		QuizCanvas.choiceLabels = choiceLabels;
		this.visibleWheel = visibleWheel;
		this.wheelStep = 16384 / this.visibleWheel;
		this.wheelVelocity = 0;
		this.wheelPosition = (this.wheelStep >> 1) + this.wheelStep * (this.visibleWheel >> 1);
		this.wheelSize = choiceLabels.length;
	}

	/**
	 * Moves and draws the wheel each frame. Items are drawn from letterIndex downward while the
	 * angle grows by one slot, so item indices fall along the wheel. Items nearer the middle get a
	 * larger size and a colour closer to (0, 68, 0).
	 */
	private void drawWheel() {
		this.wheelPosition += this.wheelVelocity;
		if (this.wheelPosition < 0) {
			this.wheelPosition += this.wheelStep * this.wheelSize;
		}
		// slow down until an entry rests in the middle
		if ((this.wheelPosition - (this.wheelStep >> 1)) % this.wheelStep != 0) {
			// Integer halving decays the velocity to 0. One menu key press (1638) moves the
			// position 8190, 9828, 10647, … and stops at 11460; the next slot is at 11466, and
			// both give letterIndex 3.
			this.wheelVelocity /= 2;
		}
		this.letterIndex = this.wheelPosition / this.wheelStep;
		this.letterOffset = this.wheelPosition % this.wheelStep;
		this.renderer.setStyle(17);
		if (this.visibleWheel < 5 && this.wheelBackground != null) {
			QuizCanvas.screenGraphics.drawImage(this.wheelBackground, this.centerX, this.centerY - this.wheelRadius - 5, 33);
			QuizCanvas.screenGraphics.drawImage(this.wheelPointer, this.centerX, this.centerY + this.wheelRadius + 5, 17);
		}
		final int baseRed = 0;
		final int baseGreen = 68;
		final int baseBlue = 0;
		int angle = this.letterOffset;
		for (int i = 0; i < this.visibleWheel; ++i, --this.letterIndex, angle += this.wheelStep) {
			// ResourceLoader.sinScaled gives the y offset for table step (angle >> 7) - 64, scaled
			// to wheelRadius. The size is 16 at an offset of ±radius and radius/3 + 16 at the
			// centre, e.g. 32 for radius 50.
			final int offset = ResourceLoader.sinScaled((angle >> 7) - 64, this.wheelRadius);
			int size = (this.wheelRadius - Math.abs(offset)) / 3 + 16;
			final int shade = Math.abs(offset) << 1;
			final int red = (shade + baseRed > 255) ? 255 : (shade + baseRed);
			final int green = (shade + baseGreen > 255) ? 255 : (shade + baseGreen);
			final int blue = (shade + baseBlue > 255) ? 255 : (shade + baseBlue);
			this.renderer.setColors(0, red << 16 | green << 8 | blue, 0, 0);
			// letterIndex counts down and can go negative; such indices wrap to the end of the
			// list.
			int item = this.letterIndex % this.wheelSize;
			if (item < 0) {
				item += this.wheelSize;
			}
			// Only the middle slot grows with swayOffset and becomes the selection, and only while
			// velocity is below 32; any negative velocity also passes this test.
			if (this.wheelVelocity < 32 && i == this.visibleWheel >> 1) {
				size += this.swayOffset;
				this.selectedIndex = item;
			}
			this.renderer.drawText(QuizCanvas.choiceLabels[item], this.centerX, this.centerY + offset, size, 16777215, this.labelSize);
		}
	}

	/**
	 * Renders the about text directly every frame inside the content clip, offset by scrollOffset.
	 * bufferHeight from prepareAbout only decides whether the scroll arrows appear.
	 */
	private void drawAbout() {
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		if (QuizCanvas.frameImage != null) {
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, QuizCanvas.screenHeight >> 1, 6);
		}
		final int n = 6;
		final int n2 = 6;
		QuizCanvas.screenGraphics.setClip(n + 2, n2 + 2, QuizCanvas.clipWidth, QuizCanvas.clipHeight);
		this.renderer.setColors(0, 17408, 0, 0);
		this.renderer.setStyle(21);
		this.renderer.drawText(QuizStrings.text((byte) 10), n + 2, n2 - this.scrollOffset + 2, TextRenderer.MEDIUM_SIZE, 16777215, 20);
		final int n3 = QuizCanvas.contentWidth - 4 >> 1;
		int n4 = 2 + TextRenderer.MEDIUM_SIZE;
		for (int i = 0; i < this.lines.length; ++i) {
			this.renderer.setStyle(16);
			this.renderer.drawText(this.lines[i], n + n3, n2 - this.scrollOffset + n4, QuizCanvas.lineHeight, 0, 17);
			n4 += QuizCanvas.lineHeight;
		}
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		if (this.bufferHeight > QuizCanvas.clipHeight) {
			QuizCanvas.screenGraphics.drawImage(this.arrowUpImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, n2 + 2, 24);
			QuizCanvas.screenGraphics.drawImage(this.arrowDownImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 6 + QuizCanvas.contentHeight - 2, 40);
		}
	}

	/**
	 * Builds the about backdrop and splits the about text into lines. The "|$VER$|" marker becomes
	 * "|Version|" plus the MIDlet-Version property and a closing "|", so after splitting on '|'
	 * the label and the value land on lines of their own. Without the property, the marker is
	 * removed and its neighbours join. The height covers the lines, the title and 9 pixels, and is
	 * at least one clip.
	 */
	private void prepareAbout() {
		try {
			this.startScreen(null, null, QuizStrings.text((byte) 15));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
			if (this.lines == null) {
				final String appProperty = Quiz.instance.getAppProperty("MIDlet-Version");
				this.lines = QuizStrings.split(this.replaceAll(QuizStrings.text((byte) 29), "|$VER$|", (appProperty != null) ? ("|Version|" + appProperty + "|") : ""), '|');
			}
			final int n = this.lines.length * QuizCanvas.lineHeight + TextRenderer.MEDIUM_SIZE + 5 + 4;
			this.bufferWidth = QuizCanvas.contentWidth - 4;
			this.bufferHeight = ((n < QuizCanvas.clipHeight) ? QuizCanvas.clipHeight : n);
		}
		catch (Exception ex) {}
		this.scrollOffset = 0;
		QuizCanvas.screenState = 7;
	}

	/**
	 * Scrolls credit rows from right to left at random speeds. Once a row's larger text has left
	 * the screen, the row restarts at the right edge with the pair 2*rowCount entries later. E.g.
	 * with three rows and 12 texts, row 0 alternates pairs 0 and 6, and row 1 pairs 2 and 8.
	 */
	private void drawCredits() {
		if (QuizCanvas.screenHeight < 160) {
			this.rowCount = 1;
		}
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		if (QuizCanvas.frameImage != null) {
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, QuizCanvas.screenHeight >> 1, 6);
		}
		final int n = 2 + TextRenderer.MEDIUM_SIZE + TextRenderer.SMALL_SIZE;
		final int n2 = 6 + (2 + TextRenderer.MEDIUM_SIZE << 1);
		for (int i = 0; i < this.rowCount; ++i) {
			QuizCanvas.screenGraphics.setClip(8, 8, QuizCanvas.contentWidth - 4, QuizCanvas.contentHeight - 4);
			this.renderer.setStyle(16);
			this.renderer.drawText(this.creditTexts[this.rowTextIndex[i]], 8 + (this.rowX[i] >> 5), n2 + i * n, TextRenderer.SMALL_SIZE, 0, 36);
			this.renderer.setStyle(17);
			this.renderer.setColors(0, 17408, 0, 0);
			this.renderer.drawText(this.creditTexts[this.rowTextIndex[i] + 1], 8 + (this.rowX[i] >> 5), n2 + i * n, TextRenderer.MEDIUM_SIZE, 16777215, 20);
			// Speeds of 64..256 in 1/32-pixel units move each row 2 to 8 pixels per frame.
			this.rowX[i] -= this.rowSpeed[i];
			if (this.rowX[i] >> 5 < -this.renderer.textWidth(this.creditTexts[this.rowTextIndex[i] + 1], TextRenderer.MEDIUM_SIZE)) {
				this.rowX[i] = QuizCanvas.screenWidth << 5;
				this.rowSpeed[i] = randomRange(64, 256);
				this.rowTextIndex[i] += 2 * this.rowCount;
				this.rowTextIndex[i] %= this.creditTexts.length;
			}
		}
		this.renderer.setColors(0, 17408, 0, 0);
		this.renderer.setStyle(21);
		this.renderer.drawText(QuizStrings.text((byte) 8), 10, 10, TextRenderer.MEDIUM_SIZE, 16777215, 20);
	}

	/**
	 * Rows start beyond the right edge, half a screen apart. On a 176-pixel screen they sit at x
	 * 176, 264 and 352, stored shifted left by 5.
	 */
	private void prepareCredits() {
		try {
			this.startScreen(null, null, QuizStrings.text((byte) 15));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
			this.creditTexts = QuizStrings.split(QuizStrings.text((byte) 30), '|');
		}
		catch (Exception ex) {}
		for (int i = 0; i < this.rowX.length; ++i) {
			this.rowX[i] = (QuizCanvas.screenWidth >> 1) * i + QuizCanvas.screenWidth << 5;
			this.rowTextIndex[i] = i * 2;
			this.rowSpeed[i] = randomRange(64, 256);
		}
		QuizCanvas.screenState = 5;
	}

	/**
	 * Repaints only when scrollOffset has changed: the backdrop, then the help page from
	 * scrollBuffer inside the content clip, then the corner pieces over the page's edges, plus
	 * arrows when the page is taller than the clip.
	 */
	private void drawHelp() {
		if (this.scrollOffset != this.lastScroll) {
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			if (QuizCanvas.frameImage != null) {
				QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, QuizCanvas.screenHeight >> 1, 6);
			}
			final int n = 6;
			final int n2 = 6;
			QuizCanvas.screenGraphics.setClip(n + 2, n2 + 2, QuizCanvas.clipWidth, QuizCanvas.clipHeight);
			QuizCanvas.screenGraphics.drawImage(this.scrollBuffer, n + 2, n2 - this.scrollOffset + 2, 20);
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[0], n, n2, 20);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[1], n + QuizCanvas.contentWidth, n2, 24);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[2], n, n2 + QuizCanvas.contentHeight, 36);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[3], n + QuizCanvas.contentWidth, n2 + QuizCanvas.contentHeight, 40);
			if (this.bufferHeight > QuizCanvas.clipHeight) {
				QuizCanvas.screenGraphics.drawImage(this.arrowUpImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, n2 + 2, 24);
				QuizCanvas.screenGraphics.drawImage(this.arrowDownImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 6 + QuizCanvas.contentHeight - 2, 40);
			}
			this.lastScroll = this.scrollOffset;
		}
	}

	/**
	 * Shared by the help, about, scores and winner screens. Keys 1 and 2 scroll by scrollStep
	 * within 0..bufferHeight - clipHeight, and reset to 0 when the page fits. Key 6 on the scores
	 * screen asks whether to reset, with state 41 on confirm; elsewhere it does nothing. Any other
	 * key returns to the menu.
	 */
	private void handleScrollKey() {
		switch (this.pendingKey) {
		case 1: {
			if (this.bufferHeight > QuizCanvas.clipHeight) {
				this.scrollOffset -= this.scrollStep;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 0;
				}
				break;
			}
			this.scrollOffset = 0;
			break;
		}
		case 2: {
			if (this.bufferHeight > QuizCanvas.clipHeight) {
				this.scrollOffset += this.scrollStep;
				if (this.scrollOffset > this.bufferHeight - QuizCanvas.clipHeight) {
					this.scrollOffset = this.bufferHeight - QuizCanvas.clipHeight;
				}
				break;
			}
			this.scrollOffset = 0;
			break;
		}
		case 6: {
			if (QuizCanvas.screenState == 4) {
				this.showMessage(QuizStrings.text((byte) 32), 41);
				this.redrawNeeded = false;
				return;
			}
			break;
		}
		default: {
			this.prepareMainMenu();
			break;
		}
		}
	}

	/**
	 * Lays out the help page once. The text is wrapped to the page width minus margins, the page
	 * is at least one clip high, and the title is followed by the lines starting one blank row
	 * below it. The renderer is left drawing into the page until paint points it back at the
	 * screen.
	 */
	private void prepareHelp() {
		this.renderer.setStyle(16);
		try {
			this.startScreen(null, null, QuizStrings.text((byte) 15));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
			final String[] split = QuizStrings.split(this.wrapText(QuizStrings.text((byte) 31), QuizCanvas.contentWidth - 4 - 2 - 5, QuizCanvas.lineHeight), '\n');
			final int n2 = (split.length + 1) * QuizCanvas.lineHeight + TextRenderer.MEDIUM_SIZE + 5 + 4;
			this.scrollBuffer = this.buildFrame(QuizCanvas.contentWidth - 4, (n2 < QuizCanvas.clipHeight) ? QuizCanvas.clipHeight : n2);
			this.renderer.setTarget(this.scrollBuffer.getGraphics());
			this.renderer.setColors(0, 17408, 0, 0);
			this.renderer.setStyle(21);
			this.renderer.drawText(QuizStrings.text((byte) 9), 2, 2, TextRenderer.MEDIUM_SIZE, 16777215, 20);
			int n3 = 2 + TextRenderer.MEDIUM_SIZE + QuizCanvas.lineHeight;
			this.renderer.setStyle(16);
			for (int i = 0; i < split.length; ++i) {
				this.renderer.drawText(split[i], 8, n3, QuizCanvas.lineHeight, 0, 20);
				n3 += QuizCanvas.lineHeight;
			}
		}
		catch (Exception ex) {}
		this.lastScroll = -1;
		this.scrollOffset = 0;
		QuizCanvas.screenState = 6;
	}

	/**
	 * Creates a white page of the given size with frameParts[4] tiled down the left edge,
	 * frameParts[5] tiled down the right edge and the logo below the title row. It records the
	 * size in bufferWidth and bufferHeight for the scroll code.
	 */
	private Image buildFrame(final int n, final int n2) {
		final Image image = Image.createImage(n, n2);
		final Graphics graphics = image.getGraphics();
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, n, n2);
		final int height = this.frameParts[4].getHeight();
		for (int i = 0; i < n2; i += height) {
			graphics.drawImage(this.frameParts[4], 0, i, 20);
		}
		if (this.logoImage != null) {
			graphics.drawImage(this.logoImage, this.frameParts[4].getWidth(), TextRenderer.MEDIUM_SIZE, 20);
		}
		final int height2 = this.frameParts[5].getHeight();
		for (int j = 0; j < n2; j += height2) {
			graphics.drawImage(this.frameParts[5], n, j, 24);
		}
		this.bufferWidth = n;
		this.bufferHeight = n2;
		return image;
	}

	/**
	 * Intro screen in three phases. While gridDone is false, it shrinks and draws the picture
	 * cells. Next, it shows the loading bar until every resource step has run. Finally, it builds
	 * the two score labels, frees the grid, reads the saved scores and opens the menu.
	 */
	private void drawLogoGrid() {
		if (!this.gridDone) {
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			QuizCanvas.screenGraphics.setColor(16777215);
			QuizCanvas.screenGraphics.fillRect(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			boolean gridDone = true;
			for (int i = 0; i < this.cellCount; ++i) {
				final int cell = this.gridOrder[i];
				int n = this.gridScale[cell];
				// Sizes shrink by 2 per frame and stop at 1; any cell still shrinking keeps
				// gridDone false.
				if (n > 1) {
					n -= 2;
					if (n < 1) {
						n = 1;
					}
					gridDone = false;
				}
				this.gridScale[cell] = n;
				// Cells start at size 32 or more and stay hidden while 33 or larger, which
				// staggers when they appear.
				if (n < 33) {
					// Each cell is placed as if the whole picture were drawn at square size n and
					// centred, so cells fly in and settle. For gridWidth 40 on a 176-pixel screen,
					// column 20 at n=32 gets x = (176 - 1280)/2 + 640 = 88, the same x it has at
					// n=1.
					final int n2 = QuizCanvas.screenWidth - this.gridWidth * n >> 1;
					final int n3 = QuizCanvas.screenHeight - this.gridHeight * n >> 1;
					final int n4 = n2 + cell % this.gridWidth * n;
					final int n5 = n3 + cell / this.gridWidth * n;
					// Only cells at least partly on screen are filled.
					if (n4 > -n && n5 > -n && n4 < QuizCanvas.screenWidth && n5 < QuizCanvas.screenHeight) {
						QuizCanvas.screenGraphics.setColor(this.gridColors[cell] & 0xFFFFFF);
						QuizCanvas.screenGraphics.fillRect(n4, n5, n, n);
					}
				}
			}
			if (gridDone) {
				this.gridDone = true;
			}
		}
		else if (this.introStep == this.introSteps) {
			this.buildLabel(QuizStrings.text((byte) 19) + ": ", 5, 0);
			this.buildLabel(QuizStrings.text((byte) 16) + " 00: ", 3, 1);
			QuizCanvas.topMargin = QuizCanvas.sideMargin + (2 + QuizCanvas.labelHeight) * 2 - 2 - 6;
			this.releaseGrid();
			this.loadScores();
			this.prepareMainMenu();
		}
		else {
			this.drawProgressBar(13, QuizCanvas.screenHeight - (QuizCanvas.screenHeight >> 2), this.introStep - 1, this.introSteps);
		}
	}

	/**
	 * Any key skips the rest of the intro, but only after every resource step has run.
	 */
	private void handleLogoKey() {
		if (this.pendingKey != -1 && this.introStep == this.introSteps) {
			this.releaseGrid();
			this.loadScores();
			this.prepareMainMenu();
		}
	}

	/**
	 * Reads the intro picture: width and height as big-endian 4-byte ints, then one 4-byte colour
	 * per cell, row by row. Cells whose low 24 bits are 0 or 0xFFFFFF are skipped, and the rest
	 * get start sizes in random order. If the resource cannot be read at start-up, cellCount keeps
	 * its initial 0 and the first frame marks the grid done.
	 */
	private void loadGrid() {
		try {
			int i = 0;
			final byte[] data = ResourceLoader.readResource("/g00.bin");
			this.gridWidth = (data[i++] & 0xFF) << 24;
			this.gridWidth |= (data[i++] & 0xFF) << 16;
			this.gridWidth |= (data[i++] & 0xFF) << 8;
			this.gridWidth |= data[i++] & 0xFF;
			this.gridHeight = (data[i++] & 0xFF) << 24;
			this.gridHeight |= (data[i++] & 0xFF) << 16;
			this.gridHeight |= (data[i++] & 0xFF) << 8;
			this.gridHeight |= data[i++] & 0xFF;
			this.gridColors = new int[this.gridWidth * this.gridHeight];
			this.gridScale = new int[this.gridWidth * this.gridHeight];
			this.gridOrder = new int[this.gridWidth * this.gridHeight];
			final int[] remaining = new int[this.gridWidth * this.gridHeight];
			int n = 0;
			// Reads colours until the data ends; the arrays were sized from the header.
			while (i < data.length) {
				this.gridColors[n] = (data[i++] & 0xFF) << 24;
				this.gridColors[n] |= (data[i++] & 0xFF) << 16;
				this.gridColors[n] |= (data[i++] & 0xFF) << 8;
				this.gridColors[n] |= data[i++] & 0xFF;
				++n;
			}
			this.cellCount = 0;
			for (int j = 0; j < this.gridColors.length; ++j) {
				final int color = this.gridColors[j] & 0xFFFFFF;
				this.gridScale[j] = -1;
				if (color != 0 && color != 16777215) {
					this.gridOrder[this.cellCount] = j;
					remaining[this.cellCount] = j;
					++this.cellCount;
				}
			}
			this.remainingCount = this.cellCount;
			// every coloured cell gets a random start size, so the picture assembles in random order
			for (int k = 0; k < this.cellCount; ++k, --this.remainingCount) {
				// Picks at random from the shrinking list of remaining cells. Pick k starts at 32
				// + k/16, so pick 100 starts at 38, shrinks through 36 and 34, and first shows at
				// 32 on its third frame.
				final int pick = randomRange(0, this.remainingCount - 1);
				this.gridScale[remaining[pick]] = 32 + (k >> 4);
				// Removes the pick by shifting the tail left, so each cell is chosen once.
				for (int l = pick; l < this.remainingCount - 1; ++l) {
					remaining[l] = remaining[l + 1];
				}
			}
		}
		catch (Exception ex) {}
		QuizCanvas.screenState = 9;
	}

	/**
	 * Drops the picture arrays once the intro is over.
	 */
	private void releaseGrid() {
		this.gridColors = null;
		this.gridScale = null;
		this.gridOrder = null;
	}

	/**
	 * Builds the menu backdrop (background, header image, soft keys 13 and 11) and the shared
	 * headerBuffer panel. It then sets up a wheel of seven items, five visible, radius 50, at the
	 * screen centre. Exceptions while drawing are swallowed, so the wheel is set up regardless.
	 */
	private void prepareMainMenu() {
		try {
			this.startScreen(null, QuizStrings.text((byte) 13), QuizStrings.text((byte) 11));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (QuizCanvas.headerImage != null) {
				graphics.drawImage(QuizCanvas.headerImage, 0, 0, 20);
			}
			this.buildBuffer();
		}
		catch (Exception ex) {}
		final String[] items = { QuizStrings.text((byte) 3), QuizStrings.text((byte) 4), QuizStrings.text((byte) 5),
				QuizStrings.text((byte) 8), QuizStrings.text((byte) 9), QuizStrings.text((byte) 10),
				QuizStrings.text((byte) 11) };
		this.wheelRadius = 50;
		this.centerX = QuizCanvas.screenWidth >> 1;
		this.centerY = QuizCanvas.screenHeight >> 1;
		this.labelSize = 3;
		this.setWheelItems(5, items);
		QuizCanvas.screenState = 1;
	}

	/**
	 * Copies the score page at scrollOffset, then redraws the rows of this game's entries over it,
	 * passing swayOffset as the colour argument. The 8-pixel copy offset plus the page's 2-pixel
	 * top give the 10 in y, so the rows land on the page rows.
	 */
	private void drawHighScores() {
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		if (QuizCanvas.frameImage != null) {
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
		}
		final int n = 6;
		final int n2 = 6;
		QuizCanvas.screenGraphics.setClip(n + 2, n2 + 2, QuizCanvas.clipWidth, QuizCanvas.clipHeight);
		QuizCanvas.screenGraphics.drawImage(this.scrollBuffer, n + 2, n2 - this.scrollOffset + 2, 20);
		this.renderer.setStyle(0);
		final int top = this.topScoreIndex;
		// This range check also covers an index pushed to 6 when the other player's entry was
		// inserted above it.
		if (top >= 0 && top < this.scoreCount) {
			final int y = 10 + TextRenderer.MEDIUM_SIZE + top * TextRenderer.MEDIUM_SIZE - this.scrollOffset;
			this.renderer.drawText(this.scoreNames[top], 10, y, TextRenderer.MEDIUM_SIZE, this.swayOffset, 20);
			this.renderer.drawText(this.scoreValues[top] + " " + QuizStrings.text((byte) 20), 6 + QuizCanvas.contentWidth - 5 - 2, y,
					TextRenderer.MEDIUM_SIZE, this.swayOffset, 24);
		}
		final int player = this.playerScoreIndex;
		if (player >= 0 && player < this.scoreCount) {
			final int y = 10 + TextRenderer.MEDIUM_SIZE + player * TextRenderer.MEDIUM_SIZE - this.scrollOffset;
			this.renderer.drawText(this.scoreNames[player], 10, y, TextRenderer.MEDIUM_SIZE, this.swayOffset, 20);
			this.renderer.drawText(this.scoreValues[player] + " " + QuizStrings.text((byte) 20), 6 + QuizCanvas.contentWidth - 5 - 2, y,
					TextRenderer.MEDIUM_SIZE, this.swayOffset, 24);
		}
		final int n3 = 6;
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		QuizCanvas.screenGraphics.drawImage(this.frameParts[0], n, n3, 20);
		QuizCanvas.screenGraphics.drawImage(this.frameParts[1], n + QuizCanvas.contentWidth, n3, 24);
		QuizCanvas.screenGraphics.drawImage(this.frameParts[2], n, n3 + QuizCanvas.contentHeight, 36);
		QuizCanvas.screenGraphics.drawImage(this.frameParts[3], n + QuizCanvas.contentWidth, n3 + QuizCanvas.contentHeight, 40);
		if (this.bufferHeight > QuizCanvas.clipHeight) {
			QuizCanvas.screenGraphics.drawImage(this.arrowUpImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 8, 24);
			QuizCanvas.screenGraphics.drawImage(this.arrowDownImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 6 + QuizCanvas.contentHeight - 2, 40);
		}
	}

	/**
	 * Draws the whole score table into a page once: a heading, then one row per entry with the
	 * name on the left and the value plus text 20 on the right. The height covers the rows, the
	 * heading and 9 pixels, and is at least one clip.
	 */
	private void prepareScores() {
		try {
			this.startScreen(null, QuizStrings.text((byte) 33), QuizStrings.text((byte) 15));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
			int height = this.scoreCount * TextRenderer.MEDIUM_SIZE + TextRenderer.MEDIUM_SIZE + 5 + 4;
			if (height < QuizCanvas.clipHeight) {
				height = QuizCanvas.clipHeight;
			}
			this.scrollBuffer = this.buildFrame(QuizCanvas.contentWidth - 4, height);
			this.renderer.setTarget(this.scrollBuffer.getGraphics());
			final int top = 2;
			this.renderer.setColors(0, 17408, 0, 0);
			this.renderer.setStyle(21);
			this.renderer.drawText(QuizStrings.text((byte) 5), 2, top, TextRenderer.MEDIUM_SIZE, 16777215, 20);
			int y = top + TextRenderer.MEDIUM_SIZE;
			this.renderer.setStyle(0);
			for (int i = 0; i < this.scoreCount; ++i) {
				this.renderer.drawText(this.scoreNames[i], 2, y, TextRenderer.MEDIUM_SIZE, 0, 20);
				this.renderer.drawText(this.scoreValues[i] + " " + QuizStrings.text((byte) 20), QuizCanvas.contentWidth - 5 - 4, y,
						TextRenderer.MEDIUM_SIZE, 0, 24);
				y += TextRenderer.MEDIUM_SIZE;
			}
		}
		catch (Exception ex) {}
		this.redrawNeeded = false;
		this.scrollOffset = 0;
		QuizCanvas.screenState = 4;
	}

	/**
	 * Default table: random names from text 34 with values 225 * (6 - i), i.e. 1350, 1125, 900,
	 * 675, 450, 225. Player names come from text 35. It also clears the highlighted rows and sets
	 * soundOn.
	 */
	private void initNames() {
		final String[] names = QuizStrings.split(QuizStrings.text((byte) 34), '|');
		for (int i = 0; i < this.scoreCount; ++i) {
			this.scoreNames[i] = names[randomRange(0, names.length - 1)];
			this.scoreValues[i] = 225 * (this.scoreCount - i);
		}
		this.playerNames = QuizStrings.split(QuizStrings.text((byte) 35), '|');
		this.topScoreIndex = -1;
		this.playerScoreIndex = -1;
		QuizCanvas.soundOn = true;
		this.redrawNeeded = false;
	}

	/**
	 * Places a player's points in the descending table. At the first row the points reach, lower
	 * rows shift down by one and the last row drops off. E.g. 1000 placed into 1350, 1125, 900, …
	 * goes to row 2, and 900 moves to row 3. The other player's highlighted row moves down too if
	 * it was at or below that row. Returns true if either player now holds a row.
	 */
	private boolean insertScore(final int player) {
		if (player == 0) {
			this.topScoreIndex = -1;
		}
		else {
			this.playerScoreIndex = -1;
		}
		for (int i = 0; i < this.scoreCount; ++i) {
			// Once this player has a row, placed is no longer -1, so the rest of the loop inserts
			// nothing.
			final int placed = (player == 0) ? this.topScoreIndex : this.playerScoreIndex;
			if (placed == -1 && this.points[player] >= this.scoreValues[i]) {
				for (int j = this.scoreCount - 1; j > i; --j) {
					this.scoreValues[j] = this.scoreValues[j - 1];
					this.scoreNames[j] = this.scoreNames[j - 1];
				}
				this.scoreValues[i] = this.points[player];
				this.scoreNames[i] = this.playerNames[player];
				if (player == 0) {
					if (this.playerScoreIndex >= i) {
						++this.playerScoreIndex;
					}
					this.topScoreIndex = i;
				}
				else {
					if (this.topScoreIndex >= i) {
						++this.topScoreIndex;
					}
					this.playerScoreIndex = i;
				}
			}
		}
		return this.topScoreIndex != -1 || this.playerScoreIndex != -1;
	}

	/**
	 * Name entry screen: heading, then text 24 or 25 for the player, then the six name cells
	 * centred. The letter wheel is drawn over the active cell by moving centerX there before
	 * drawWheel.
	 */
	private void drawEntry() {
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		if (QuizCanvas.frameImage != null) {
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
		}
		this.renderer.setColors(0, 17408, 0, 0);
		this.renderer.setStyle(21);
		this.renderer.drawText(QuizStrings.text((byte) 36), 10, 10, TextRenderer.MEDIUM_SIZE, 16777215, 20);
		this.renderer.drawText(QuizStrings.text((byte)(24 + this.playerIndex)), 10, 10 + TextRenderer.MEDIUM_SIZE, TextRenderer.MEDIUM_SIZE, 16777215, 20);
		this.redrawNeeded = true;
		int active = this.cursor % this.columns;
		if (active < 0) {
			active += this.columns;
		}
		final String name = this.playerNames[this.playerIndex];
		this.centerX = QuizCanvas.screenWidth - this.cellWidth * (this.columns - 1) >> 1;
		this.renderer.setStyle(16);
		for (int i = 0; i < this.columns; ++i) {
			String letter = "-";
			if (i < name.length()) {
				letter = "" + name.charAt(i);
			}
			// the active position is drawn by the wheel
			if (i != active) {
				this.renderer.drawText(letter, this.centerX + i * this.cellWidth, this.centerY, 26, 17408, this.labelSize);
			}
		}
		this.centerX += active * this.cellWidth;
		this.drawWheel();
	}

	/**
	 * A key that leaves a cell first stores the wheel's letter there with replaceAt. Confirm (3 or
	 * 6) moves on to player 1 in two-player mode, otherwise it starts the round. Keys 4 and 5 move
	 * the cursor with wrap-around and re-aim the wheel. Key 7 asks whether to quit: confirming
	 * leads to the menu, cancelling re-prepares name entry from player 0.
	 */
	private void handleEntryKey() {
		switch (this.pendingKey) {
		case 1: {
			this.wheelVelocity += this.wheelStep >> 1;
			break;
		}
		case 2: {
			this.wheelVelocity += -this.wheelStep >> 1;
			break;
		}
		case 3:
		case 6: {
			this.playerNames[this.playerIndex] = this.replaceAt(this.playerNames[this.playerIndex], QuizCanvas.choiceLabels[this.selectedIndex], this.cursor);
			if (QuizCanvas.mode != 0 && this.playerIndex != 1) {
				this.playerIndex = 1;
				this.cursor = 0;
				this.padPlayerName();
				this.alignWheelToCursor();
				break;
			}
			this.startRound();
			break;
		}
		case 4: {
			this.playerNames[this.playerIndex] = this.replaceAt(this.playerNames[this.playerIndex], QuizCanvas.choiceLabels[this.selectedIndex], this.cursor);
			--this.cursor;
			if (this.cursor < 0) {
				this.cursor += this.columns;
			}
			this.alignWheelToCursor();
			break;
		}
		case 5: {
			this.playerNames[this.playerIndex] = this.replaceAt(this.playerNames[this.playerIndex], QuizCanvas.choiceLabels[this.selectedIndex], this.cursor);
			++this.cursor;
			if (this.cursor >= this.columns) {
				this.cursor = 0;
			}
			this.alignWheelToCursor();
			break;
		}
		case 7: {
			this.showMessage(QuizStrings.text((byte) 37), 1);
			break;
		}
		}
	}

	/**
	 * Turns the letter wheel so that the cell's current letter sits in the middle slot. The wheel
	 * list runs Z..A and then '-', so a letter maps to item 25 - letter, and anything outside
	 * 'A'..'Z', such as '-', uses 26. E.g. with wheelStep 5461, 'A' gives 2730 - 5461 = -2731,
	 * which drawWheel wraps to 144716; letterIndex 26 is drawn first, and the middle slot gets 25,
	 * which is 'A'.
	 */
	private void alignWheelToCursor() {
		int letter = this.playerNames[this.playerIndex].charAt(this.cursor) - 65;
		if (letter < 0 || letter > 26) {
			letter = 26;
		}
		this.wheelVelocity = 0;
		this.wheelPosition = (this.wheelStep >> 1) - (letter + (this.visibleWheel >> 1)) * this.wheelStep;
	}

	/**
	 * Builds the entry backdrop, makes sure two player names exist, builds the 27 wheel items and
	 * aims the wheel at player 0's first cell. The byte loop writes '@' + i backwards, so the
	 * alphabet string reads Z down to A followed by '@'. Only its first 26 characters are used,
	 * and '-' is item 26.
	 */
	private void prepareNameEntry() {
		try {
			this.startScreen(null, QuizStrings.text((byte) 13), QuizStrings.text((byte) 15));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
			if (this.playerNames == null || this.playerNames.length < 2) {
				this.playerNames = QuizStrings.split(QuizStrings.text((byte) 35), '|');
			}
		}
		catch (Exception ex) {}
		final int first = 64;
		final byte[] letters = new byte[27];
		for (int i = 0; i < letters.length; ++i) {
			letters[26 - i] = (byte)(first + i);
		}
		final String alphabet = new String(letters);
		final String[] items = new String[27];
		for (int j = 0; j < items.length - 1; ++j) {
			items[j] = "" + alphabet.charAt(j);
		}
		items[26] = "-";
		this.playerIndex = 0;
		this.padPlayerName();
		this.wheelRadius = 30;
		this.centerX = QuizCanvas.screenWidth - this.cellWidth * this.columns >> 1;
		this.centerY = (QuizCanvas.screenHeight >> 1) + 10;
		this.labelSize = 3;
		this.cursor = 0;
		this.setWheelItems(3, items);
		this.redrawNeeded = false;
		this.alignWheelToCursor();
		QuizCanvas.screenState = 8;
	}

	/**
	 * Forces the current name to exactly six characters. Longer names are cut, shorter ones are
	 * filled with dashes, and a null or empty name becomes all dashes; e.g. "ABCD" becomes
	 * "ABCD--".
	 */
	private void padPlayerName() {
		final String dashes = "------";
		if (this.playerNames[this.playerIndex] != null && this.playerNames[this.playerIndex].length() > 0) {
			int length = this.playerNames[this.playerIndex].length();
			if (length > this.columns) {
				length = this.columns;
			}
			this.playerNames[this.playerIndex] = this.playerNames[this.playerIndex].substring(0, length);
			if (length < this.columns) {
				this.playerNames[this.playerIndex] = this.playerNames[this.playerIndex] + dashes.substring(length);
			}
		}
		else {
			this.playerNames[this.playerIndex] = dashes;
		}
	}

	/**
	 * Replaces the single character at position with replacement, which may be empty or longer. A
	 * position at or past the end returns s unchanged. E.g. ("AB-", "C", 2) gives "ABC".
	 */
	private String replaceAt(final String s, final String replacement, final int position) {
		return (position < s.length())
				? ((position + 1 < s.length())
				? (s.substring(0, position) + replacement + s.substring(position + 1))
				: (s.substring(0, position) + replacement)) : s;
	}

	/**
	 * Replaces every occurrence of target. With a one-character replacement, as startRound uses,
	 * the indexes stay aligned while the loop runs.
	 */
	private String replaceChar(String s, final char target, final String replacement) {
		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) == target) {
				s = this.replaceAt(s, replacement, i);
			}
		}
		return s;
	}

	/**
	 * Repeatedly finds target from the start, deletes its first length-1 characters, then replaces
	 * the remaining one. E.g. replacing "|$VER$|" in "a|$VER$|b" with "X" deletes six characters
	 * to give "a|b", then yields "aXb".
	 */
	private String replaceAll(String s, final String target, final String replacement) {
		int position = s.indexOf(target);
		final int length = target.length();
		for (; position != -1; position = s.indexOf(target)) {
			if (length > 1) {
				for (int i = 1; i < length; ++i) {
					s = this.replaceAt(s, "", position);
				}
			}
			s = this.replaceAt(s, replacement, position);
		}
		return s;
	}

	private void drawRound() {
		switch (QuizCanvas.subState) {
		case 22: {
			this.drawTyping();
			break;
		}
		case 25: {
			this.drawAnswerPicker();
			break;
		}
		case 21: {
			this.drawPlayerTurn();
			break;
		}
		case 27: {
			this.drawPoints();
			break;
		}
		case 28: {
			this.drawLeaderboard();
			break;
		}
		case 29: {
			this.drawLoadingProgress();
			break;
		}
		}
	}

	/**
	 * Key handling for each round substate. In 21, the first key clears soundOn if it is set, and
	 * a later key starts typing. In 27, a wrong answer is recorded first; confirm then moves to
	 * the next question or to the leaderboard.
	 */
	private void handleRoundKey() {
		switch (QuizCanvas.subState) {
		case 22: {
			this.handleTypingKey();
			break;
		}
		case 25: {
			this.handleAnswerKey();
			break;
		}
		case 21: {
			if (this.pendingKey != -1) {
				if (QuizCanvas.soundOn) {
					QuizCanvas.soundOn = false;
					return;
				}
				this.startTyping();
				return;
			}
			break;
		}
		case 27: {
			// A wrong answer ends the game for this player: answered is set and the player is
			// remembered for the leaderboard prompt.
			if (!this.answeredRight) {
				this.answered = true;
				this.lastPlayer = this.playerIndex;
				this.playerAnswered[this.playerIndex] = true;
			}
			if (this.pendingKey == 3 || this.pendingKey == 6) {
				// In two-player mode, player 0's confirm always hands over to player 1. Player 1
				// goes to the leaderboard, as does a single player who failed or reached the last
				// question.
				if ((QuizCanvas.mode == 1 && this.playerIndex == 0) || (QuizCanvas.mode == 0 && !this.answered)) {
					this.nextQuestion();
				}
				else {
					this.prepareResultScreen();
				}
			}
			if (this.pendingKey == 7) {
				this.showMessage(QuizStrings.text((byte) 37), 1);
				this.redrawNeeded = false;
				this.lastScroll = -1;
				return;
			}
			break;
		}
		case 28: {
			this.handleResultKey();
			break;
		}
		}
	}

	/**
	 * Resets scores, jokers and flags for a new game and turns the dashes in the entered names
	 * into spaces before trimming. It then starts loading substate 29 with index -1.
	 */
	private void startRound() {
		try {
			this.startScreen(null, null, null);
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
		}
		catch (Exception ex) {}
		this.listIndex = 0;
		this.questionIndex = 0;
		this.playerIndex = 0;
		this.points[0] = 0;
		this.points[1] = 0;
		this.playerNames[0] = this.replaceChar(this.playerNames[0], '-', " ").trim();
		this.playerNames[1] = this.replaceChar(this.playerNames[1], '-', " ").trim();
		this.optionMask[0] = 15;
		this.optionMask[1] = 15;
		this.highlightA = -1;
		this.highlightB = -1;
		this.playerAnswered[0] = false;
		this.playerAnswered[1] = false;
		this.pendingPoints = 0;
		this.answered = false;
		QuizCanvas.screenState = 2;
		this.index = -1;
		QuizCanvas.subState = 29;
	}

	/**
	 * Shows the loading bar while tick advances index; the first frame sets index to 0, which lets
	 * playQueuedSound start. Once index passes QUESTION_COUNT + 1, it loads question 0 and shows
	 * the first player banner.
	 */
	private void drawLoadingProgress() {
		if (this.index <= QuizStrings.QUESTION_COUNT + 1) {
			if (this.index == -1) {
				this.index = 0;
				if (this.headerBuffer != null) {
					QuizCanvas.screenGraphics.drawImage(this.headerBuffer, 6, 6, 20);
				}
				this.drawProgressBar(13, 6 + QuizCanvas.contentHeight - 2 - 20, this.index, QuizStrings.QUESTION_COUNT + 1);
			}
			else {
				this.drawProgressBar(13, 6 + QuizCanvas.contentHeight - 2 - 20, this.index - 1, QuizStrings.QUESTION_COUNT + 1);
			}
		}
		else {
			this.loadQuestion();
			this.startPlayerTurn();
		}
	}

	/**
	 * Commits the pending points for the player who just played and switches player in two-player
	 * mode. questionIndex advances only when player 0 is up again, so both players get the same
	 * question: player 0 q0, player 1 q0, player 0 q1.
	 */
	private void nextQuestion() {
		this.listIndex = 0;
		this.points[this.playerIndex] = this.pendingPoints;
		this.pendingPoints = 0;
		if (QuizCanvas.mode == 1) {
			this.playerIndex ^= 0x1;
		}
		if (this.playerIndex == 0) {
			++this.questionIndex;
		}
		this.loadQuestion();
		this.startPlayerTurn();
	}

	/**
	 * Loads the answers, right answer, points and wrapped question lines for questionIndex, and
	 * clears the joker state. On the last question answered is set, so the turn after it ends the
	 * game.
	 */
	private void loadQuestion() {
		if (this.questionIndex == QuizStrings.QUESTION_COUNT - 1) {
			this.answered = true;
		}
		this.answerTexts = QuizStrings.answerTextsFor(this.questionIndex);
		this.correctAnswer = QuizStrings.CORRECT_ANSWER;
		final String questionTextFor = QuizStrings.questionTextFor(this.questionIndex);
		this.renderer.setStyle(16);
		this.questionLines = QuizStrings.split(this.wrapText(questionTextFor, QuizCanvas.clipWidth - 2 - 5, QuizCanvas.lineHeight), '\n');
		this.questionPoints = QuizStrings.pointsFor(this.questionIndex);
		this.editing = false;
		this.picking = false;
		this.pickedOption = -1;
		this.highlightA = -1;
		this.highlightB = -1;
	}

	/**
	 * Builds headerBuffer, the framed content panel: white inside, edge tiles, logo, corner
	 * pieces, two coloured lines at the top and at the bottom, and two 1-pixel gradient columns on
	 * each side.
	 */
	private void buildBuffer() {
		this.headerBuffer = Image.createImage(QuizCanvas.contentWidth, QuizCanvas.contentHeight);
		final Graphics graphics = this.headerBuffer.getGraphics();
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, QuizCanvas.contentWidth, QuizCanvas.contentHeight);
		final int height = this.frameParts[4].getHeight();
		for (int i = 2; i < QuizCanvas.contentHeight; i += height) {
			graphics.drawImage(this.frameParts[4], 2, i, 20);
		}
		if (this.logoImage != null) {
			graphics.drawImage(this.logoImage, 2 + this.frameParts[4].getWidth(), 2 + TextRenderer.MEDIUM_SIZE, 20);
		}
		final int height2 = this.frameParts[5].getHeight();
		for (int j = 2; j < QuizCanvas.contentHeight; j += height2) {
			graphics.drawImage(this.frameParts[5], QuizCanvas.contentWidth - 2, j, 24);
		}
		graphics.drawImage(this.frameParts[0], 0, 0, 20);
		graphics.drawImage(this.frameParts[1], QuizCanvas.contentWidth, 0, 24);
		graphics.drawImage(this.frameParts[2], 0, QuizCanvas.contentHeight, 36);
		graphics.drawImage(this.frameParts[3], QuizCanvas.contentWidth, QuizCanvas.contentHeight, 40);
		graphics.setColor(this.frameColorTop);
		graphics.drawLine(this.frameParts[0].getWidth(), 0, QuizCanvas.contentWidth - this.frameParts[1].getWidth(), 0);
		graphics.setColor(this.frameColorTop2);
		graphics.drawLine(this.frameParts[0].getWidth(), 1, QuizCanvas.contentWidth - this.frameParts[1].getWidth(), 1);
		graphics.setColor(this.frameColorBottom);
		graphics.drawLine(this.frameParts[2].getWidth(), QuizCanvas.contentHeight - 2, QuizCanvas.contentWidth - this.frameParts[3].getWidth(), QuizCanvas.contentHeight - 2);
		graphics.setColor(this.frameColorBottom2);
		graphics.drawLine(this.frameParts[2].getWidth(), QuizCanvas.contentHeight - 1, QuizCanvas.contentWidth - this.frameParts[3].getWidth(), QuizCanvas.contentHeight - 1);
		// The gradient spans the height left between the top and bottom corner pieces.
		final int n = QuizCanvas.contentHeight - this.frameParts[0].getHeight() - this.frameParts[2].getHeight();
		final int[] gradientColors = TextRenderer.gradientColors(n, this.shadeStart, this.shadeEnd);
		final int[] gradientColors2 = TextRenderer.gradientColors(n, this.shadeStart2, this.shadeEnd2);
		for (int k = 0; k < n; ++k) {
			graphics.setColor(gradientColors[k]);
			graphics.fillRect(0, this.frameParts[0].getHeight() + k, 1, 1);
			graphics.fillRect(QuizCanvas.contentWidth - 2, this.frameParts[0].getHeight() + k, 1, 1);
			graphics.setColor(gradientColors2[k]);
			graphics.fillRect(1, this.frameParts[0].getHeight() + k, 1, 1);
			graphics.fillRect(QuizCanvas.contentWidth - 1, this.frameParts[0].getHeight() + k, 1, 1);
		}
	}

	/**
	 * Player banner shown before a question. The backdrop is painted once, then the banner grows
	 * by 8 per frame. Three seconds after startPlayerTurn, typing starts by itself, but only while
	 * soundOn is false; while it is true, the banner shows texts 43 and 44 instead of the player
	 * and question.
	 */
	private void drawPlayerTurn() {
		if (!this.redrawNeeded) {
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			if (QuizCanvas.frameImage != null) {
				QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
			}
			this.drawSoftKeys(QuizCanvas.screenGraphics, QuizStrings.text((byte) 14), null);
			this.drawJokerBar(QuizCanvas.screenWidth >> 1, 6 + QuizCanvas.contentHeight - (this.jokerBarImage.getHeight() >> 1));
			this.drawLabelWithValue(QuizStrings.text((byte) 19) + ": ", this.points[this.playerIndex], 5, 0, QuizCanvas.screenWidth - QuizCanvas.sideMargin, QuizCanvas.sideMargin);
			this.drawLabelWithValue(QuizStrings.text((byte) 16) + " " + (this.questionIndex + 1) + ": ", this.questionPoints, 3, 1, QuizCanvas.screenWidth - QuizCanvas.sideMargin, QuizCanvas.sideMargin + QuizCanvas.labelHeight + 2);
			this.redrawNeeded = true;
		}
		if (this.animProgress < 100) {
			this.animProgress += 8;
		}
		else if (System.currentTimeMillis() > QuizCanvas.deadline && !QuizCanvas.soundOn) {
			this.startTyping();
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		}
		if (QuizCanvas.soundOn) {
			this.showTwoLineBanner(QuizStrings.text((byte) 43), QuizStrings.text((byte) 44), 16776960, this.animProgress);
		}
		else {
			this.showTwoLineBanner(this.playerNames[this.playerIndex], QuizStrings.text((byte) 16) + " " + (this.questionIndex + 1), 16776960, this.animProgress);
		}
	}

	/**
	 * Enters substate 21 with a 3-second deadline and forces a repaint.
	 */
	private void startPlayerTurn() {
		QuizCanvas.subState = 21;
		this.redrawNeeded = false;
		QuizCanvas.deadline = System.currentTimeMillis() + 3000L;
		this.slideX = QuizCanvas.screenWidth;
	}

	/**
	 * Repaints the backdrop while redrawNeeded is false; characters already stamped into
	 * frameImage reappear with it. After the last character it does one more step, then switches
	 * to the answer list.
	 */
	private void drawTyping() {
		if (!this.redrawNeeded) {
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
			this.drawSoftKeys(QuizCanvas.screenGraphics, QuizStrings.text((byte) 14), null);
			this.drawJokerBar(QuizCanvas.screenWidth >> 1, 6 + QuizCanvas.contentHeight - (this.jokerBarImage.getHeight() >> 1));
			this.drawLabelWithValue(QuizStrings.text((byte) 19) + ": ", this.points[this.playerIndex], 5, 0, QuizCanvas.screenWidth - QuizCanvas.sideMargin, QuizCanvas.sideMargin);
			this.drawLabelWithValue(QuizStrings.text((byte) 16) + " " + (this.questionIndex + 1) + ": ", this.questionPoints, 3, 1, QuizCanvas.screenWidth - QuizCanvas.sideMargin, QuizCanvas.sideMargin + QuizCanvas.labelHeight + 2);
		}
		if (this.typingDone) {
			this.typeNextChar();
			this.prepareAnswers();
		}
		else {
			this.typeNextChar();
		}
	}

	/**
	 * Animates the current character. While charDelay is above lineHeight, the character is drawn
	 * on screen centred at that size and the size drops by 8. Once it reaches lineHeight, it is
	 * stamped into frameImage, so it survives repaints. E.g. with LARGE_SIZE 32 and lineHeight 12,
	 * a character shows at 32, 24 and 16 over three frames and is stamped on the third.
	 */
	private void typeNextChar() {
		this.renderer.setStyle(16);
		final String substring = this.questionLines[this.lineIndex].substring(this.charIndex, this.charIndex + 1);
		if (this.charDelay > QuizCanvas.lineHeight) {
			this.renderer.drawText(substring, this.penX, this.penY + (QuizCanvas.lineHeight >> 1), this.charDelay, 0, 6);
			this.charDelay -= 8;
		}
		if (this.charDelay <= QuizCanvas.lineHeight) {
			this.renderer.setTarget(QuizCanvas.frameImage.getGraphics());
			this.renderer.drawText(substring, this.penX, this.penY, QuizCanvas.lineHeight, 0, 20);
			this.renderer.setTarget(QuizCanvas.screenGraphics);
			// Within a line the pen advances by the character's width. At a line end it moves to x
			// 10 on the next row, and after the last of lineCount lines typing is done.
			if (this.charIndex < this.questionLines[this.lineIndex].length() - 1) {
				this.penX += this.renderer.charWidth(this.questionLines[this.lineIndex].charAt(this.charIndex), QuizCanvas.lineHeight);
				this.charDelay = this.typeSpeed;
				++this.charIndex;
			}
			else if (this.lineIndex < this.lineCount - 1) {
				this.charIndex = 0;
				this.charDelay = this.typeSpeed;
				++this.lineIndex;
				this.penX = 10;
				this.penY += QuizCanvas.lineHeight;
			}
			else {
				this.charIndex = 0;
				this.typingDone = true;
			}
		}
	}

	/**
	 * Confirm skips straight to the answer list, and key 7 asks whether to quit. Keys 1 and 2 only
	 * change scrollOffset, which prepareAnswers resets.
	 */
	private void handleTypingKey() {
		switch (this.pendingKey) {
		case 6:
		case 3: {
			this.prepareAnswers();
			return;
		}
		case 1: {
			this.scrollOffset -= this.scrollStep;
			return;
		}
		case 7: {
			this.showMessage(QuizStrings.text((byte) 37), 1);
			return;
		}
		case 2: {
			this.scrollOffset += this.scrollStep;
			break;
		}
		}
	}

	/**
	 * Lays out the answer page first, then puts the pen below topMargin and limits lineCount to
	 * the lines that fit. E.g. with lineHeight 10, topMargin 27 and contentHeight 150, penY is 35;
	 * 15 lines would reach 185 > 156, so lineCount becomes (150 - 2 - 27) / 10 = 12.
	 */
	private void startTyping() {
		this.charDelay = TextRenderer.MEDIUM_SIZE;
		this.scrollOffset = 0;
		this.typingDone = false;
		this.layoutAnswers();
		this.lineIndex = 0;
		this.charIndex = 0;
		this.lineCount = this.questionLines.length;
		this.penX = 10;
		this.penY = 8 + QuizCanvas.topMargin;
		if (this.lineCount * QuizCanvas.lineHeight + this.penY > QuizCanvas.contentHeight + 6) {
			this.lineCount = (QuizCanvas.contentHeight - 2 - QuizCanvas.topMargin) / QuizCanvas.lineHeight;
		}
		this.redrawNeeded = false;
		QuizCanvas.subState = 22;
	}

	/**
	 * Answer list. Just after a joker is picked, it shows that joker's banner: 0 gives texts 38
	 * and 39, 1 the vote chart, 2 QuizStrings.TEMPLATE with '|' replaced by the player name and
	 * '~' by LIST_TARGET + 1, and 3 text 40 with the question number. Otherwise it copies the page
	 * at scrollOffset and redraws the highlighted answer over it whenever scrollOffset differs
	 * from lastScroll.
	 */
	private void drawAnswerPicker() {
		if (this.picking) {
			int n = 100;
			switch (this.pickedOption) {
			default: {
				this.showBanner("ERROR", 16776960, 100);
				break;
			}
			case 1: {
				this.showTwoLineBanner(QuizStrings.text((byte) 41), "#", 16776960, n);
				break;
			}
			case 2: {
				final String replaceString = this.replaceAll(this.replaceAll(QuizStrings.TEMPLATE, "|", this.playerNames[this.playerIndex]), "~", "" + (QuizStrings.LIST_TARGET + 1));
				this.showTwoLineBanner(QuizStrings.text((byte) 42), replaceString, 16776960, n);
				break;
			}
			case 3: {
				this.showTwoLineBanner(QuizStrings.text((byte) 40), QuizStrings.text((byte) 16) + " " + (this.questionIndex + 1), 16776960, n);
				break;
			}
			case 0: {
				this.showTwoLineBanner(QuizStrings.text((byte) 38), QuizStrings.text((byte) 39), 16776960, n);
				break;
			}
			}
			this.redrawNeeded = false;
			this.drawSoftKeys(QuizCanvas.screenGraphics, QuizStrings.text((byte) 14), null);
		}
		else {
			if (!this.redrawNeeded) {
				this.redrawNeeded = true;
				final String text = QuizStrings.text((byte) 13);
				String s = QuizStrings.text((byte) 1);
				if (this.editing) {
					s = null;
				}
				QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
				QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
				this.drawSoftKeys(QuizCanvas.screenGraphics, text, s);
			}
			if (this.scrollOffset != this.lastScroll) {
				final int clipX = QuizCanvas.screenGraphics.getClipX();
				final int clipY = QuizCanvas.screenGraphics.getClipY();
				final int clipWidth = QuizCanvas.screenGraphics.getClipWidth();
				final int clipHeight = QuizCanvas.screenGraphics.getClipHeight();
				final int n2 = 6;
				final int n3 = 6;
				this.renderer.setStyle(16);
				QuizCanvas.screenGraphics.setClip(n2 + 2, n3 + 2, QuizCanvas.clipWidth, QuizCanvas.clipHeight);
				QuizCanvas.screenGraphics.drawImage(this.scrollBuffer, n2 + 2, n3 - this.scrollOffset + 2, 20);
				QuizCanvas.screenGraphics.drawImage(this.frameParts[0], n2, n3, 20);
				QuizCanvas.screenGraphics.drawImage(this.frameParts[1], n2 + QuizCanvas.contentWidth, n3, 24);
				QuizCanvas.screenGraphics.drawImage(this.frameParts[2], n2, n3 + QuizCanvas.contentHeight, 36);
				QuizCanvas.screenGraphics.drawImage(this.frameParts[3], n2 + QuizCanvas.contentWidth, n3 + QuizCanvas.contentHeight, 40);
				final int n4 = n3 + (QuizCanvas.topMargin + 2);
				// Red and green stay at 0xBB while blue pulses as (0x88 + pulseOffset) & 0xFF,
				// i.e. 0x5C..0xB4. + binds tighter than &, and & tighter than |.
				final int n5 = 0xBBBB00 | 0x88 + this.pulseOffset & 0xFF;
				// answerRows gives the answer's row in lineHeight units, counted from the top
				// margin of the page.
				this.penY = n4 - this.scrollOffset + this.answerRows[this.listIndex] * QuizCanvas.lineHeight;
				final String[] split = QuizStrings.split(this.wrapText(this.answerTexts[this.listIndex], QuizCanvas.clipWidth - 16 - 2 - 5, QuizCanvas.lineHeight), '\n');
				this.renderer.drawText((this.listIndex + 1) + ".", 4 + n2, this.penY, QuizCanvas.lineHeight, n5, 20);
				int i;
				for (i = 0; i < split.length; ++i) {
					this.renderer.drawText(split[i], 4 + n2 + 16, this.penY, QuizCanvas.lineHeight, n5, 20);
					this.penY += QuizCanvas.lineHeight;
				}
				if (this.pickedOption == 0) {
					// strike through the answers removed by the fifty-fifty joker
					for (int j = 0; j < 4; ++j) {
						if (this.highlightA == j || this.highlightB == j) {
							this.penY = n4 - this.scrollOffset + this.answerRows[j] * QuizCanvas.lineHeight;
							final String[] split2 = QuizStrings.split(this.wrapText(this.answerTexts[j], QuizCanvas.clipWidth - 16 - 2 - 5, QuizCanvas.lineHeight), '\n');
							QuizCanvas.screenGraphics.setColor(0);
							for (i = 0; i < split2.length; ++i) {
								QuizCanvas.screenGraphics.drawLine(4 + n2 + 16, this.penY + (QuizCanvas.lineHeight >> 1), 4 + n2 + 16 + this.renderer.textWidth(split2[i], QuizCanvas.lineHeight), this.penY + (QuizCanvas.lineHeight >> 1));
								this.penY += QuizCanvas.lineHeight;
							}
						}
					}
				}
				// Restores the clip saved before the content area was drawn.
				QuizCanvas.screenGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
				if (this.bufferHeight > QuizCanvas.clipHeight) {
					QuizCanvas.screenGraphics.drawImage(this.arrowUpImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 6 + QuizCanvas.topMargin + 2, 24);
					QuizCanvas.screenGraphics.drawImage(this.arrowDownImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 6 + QuizCanvas.contentHeight - 5, 40);
				}
				this.drawJokerBar(QuizCanvas.screenWidth >> 1, 6 + QuizCanvas.contentHeight - (this.jokerBarImage.getHeight() >> 1));
				this.drawLabelWithValue(QuizStrings.text((byte) 19) + ": ", this.points[this.playerIndex], 5, 0, QuizCanvas.screenWidth - QuizCanvas.sideMargin, QuizCanvas.sideMargin);
				this.drawLabelWithValue(QuizStrings.text((byte) 16) + " " + (this.questionIndex + 1) + ": ", this.questionPoints, 3, 1, QuizCanvas.screenWidth - QuizCanvas.sideMargin, QuizCanvas.sideMargin + QuizCanvas.labelHeight + 2);
				this.lastScroll = this.scrollOffset;
			}
		}
	}

	/**
	 * Draws the joker bar centred on centerX with one icon per remaining joker bit. In edit mode
	 * it adds the ok and cancel images on either side and a boxed caption, text 45 +
	 * selectedOption, above the bar, and the selected joker uses its second image.
	 */
	private void drawJokerBar(final int centerX, int y) {
		final int width = this.jokerBarImage.getWidth();
		int x = centerX - (width >> 1);
		if (this.editing) {
			QuizCanvas.screenGraphics.drawImage(this.okImage, x - 2, y, 24);
			QuizCanvas.screenGraphics.drawImage(this.cancelImage, x + width + 2, y, 20);
			this.renderer.setStyle(16);
			final String text = QuizStrings.text((byte)(45 + this.selectedOption));
			final int boxWidth = this.renderer.textWidth(text, QuizCanvas.lineHeight) + 6;
			final int boxX = centerX - (boxWidth >> 1);
			QuizCanvas.screenGraphics.setColor(4283667);
			QuizCanvas.screenGraphics.fillRect(boxX, y - 2 - QuizCanvas.lineHeight, boxWidth, QuizCanvas.lineHeight);
			QuizCanvas.screenGraphics.setColor(16777215);
			QuizCanvas.screenGraphics.drawRect(boxX, y - 3 - QuizCanvas.lineHeight, boxWidth + 1, QuizCanvas.lineHeight);
			this.renderer.drawText(text, boxX + 3, y - 2, QuizCanvas.boldFont, 16777215, 36);
		}
		QuizCanvas.screenGraphics.drawImage(this.jokerBarImage, x, y, 20);
		x += 7;
		y += 5;
		final int gap = 4;
		// Icons start 7 pixels right of and 5 pixels below the bar's corner and are spaced by an
		// icon width plus 4; a used joker leaves its slot empty.
		if (this.optionImages != null && this.optionImages.length >= 4) {
			int i = 0;
			while (i < 4) {
				if ((this.optionMask[this.playerIndex] >> i & 0x1) != 0x0) {
					final int icon = (this.editing && i == this.selectedOption) ? (i + 4) : i;
					if (icon < this.optionImages.length && this.optionImages[icon] != null) {
						QuizCanvas.screenGraphics.drawImage(this.optionImages[icon], x, y, 20);
					}
				}
				++i;
				x += this.optionImages[i].getWidth() + gap;
			}
		}
	}

	/**
	 * Draws the prebuilt label image right-aligned at x, with its text at the image's left. The
	 * last digits of |value| are drawn right to left into the digit cells, zero-padded; e.g. value
	 * 45 with 3 digits draws 5, then 4, then 0.
	 */
	private void drawLabelWithValue(final String label, int value, final int digits, final int which, final int x, final int y) {
		int imageWidth = 0;
		if (which == 0 && this.pointsLabelImage != null) {
			QuizCanvas.screenGraphics.drawImage(this.pointsLabelImage, x, y, 24);
			imageWidth = this.pointsLabelImage.getWidth();
		}
		else if (which == 1 && this.questionLabelImage != null) {
			QuizCanvas.screenGraphics.drawImage(this.questionLabelImage, x, y, 24);
			imageWidth = this.questionLabelImage.getWidth();
		}
		this.renderer.setStyle(16);
		this.renderer.drawText(label, x - imageWidth + QuizCanvas.labelPaddingX, y + QuizCanvas.labelPaddingY, QuizCanvas.smallFont, 16775424, 20);
		int digitX = x - (QuizCanvas.digitWidth - 1);
		for (int rest = Math.abs(value), digit = 0; digit < digits; ++digit, rest /= 10, digitX -= QuizCanvas.digitWidth) {
			this.renderer.drawText("" + rest % 10, digitX, y + QuizCanvas.labelPaddingY, QuizCanvas.smallFont, 16775424, 20);
		}
	}

	/**
	 * Builds one label image sized for the text plus the digit cells. E.g. a 40-pixel text and a
	 * 6-pixel '0' give labelWidth 46, digitWidth 10 and a width of 96 for 5 digits. Both labels
	 * share the static geometry, so the second call's values remain.
	 */
	private void buildLabel(final String s, final int digits, final int which) {
		this.renderer.setStyle(16);
		final int textWidth = this.renderer.textWidth(s, QuizCanvas.smallFont);
		final byte fontSize = QuizCanvas.smallFont;
		QuizCanvas.labelPaddingX = 3;
		QuizCanvas.labelPaddingY = 3;
		QuizCanvas.labelWidth = QuizCanvas.labelPaddingX + textWidth + 3;
		QuizCanvas.digitWidth = 1 + this.renderer.charWidth('0', QuizCanvas.smallFont) + 3;
		final int width = QuizCanvas.labelWidth + digits * QuizCanvas.digitWidth;
		final int height = QuizCanvas.labelPaddingY + fontSize + 3;
		QuizCanvas.labelHeight = height;
		Graphics graphics;
		if (which == 0) {
			this.pointsLabelImage = Image.createImage(width, height);
			graphics = this.pointsLabelImage.getGraphics();
		}
		else {
			this.questionLabelImage = Image.createImage(width, height);
			graphics = this.questionLabelImage.getGraphics();
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(3604278);
		graphics.drawLine(0, 0, width, 0);
		graphics.setColor(40448);
		graphics.drawLine(0, 1, width, 1);
		graphics.setColor(3570742);
		graphics.drawLine(0, height - 2, width, height - 2);
		graphics.setColor(13568);
		graphics.drawLine(0, height - 1, width, height - 1);
		final int[] gradientColors = TextRenderer.gradientColors(height - 4, 25856, 10752);
		final int[] gradientColors2 = TextRenderer.gradientColors(height - 4, 7140972, 7120492);
		for (int i = 0; i < height - 4; ++i) {
			graphics.setColor(gradientColors[i]);
			graphics.fillRect(0, QuizCanvas.labelPaddingY + i - 1, 1, 1);
			graphics.fillRect(QuizCanvas.labelWidth - 2, QuizCanvas.labelPaddingY + i - 1, 1, 1);
			graphics.setColor(gradientColors2[i]);
			graphics.fillRect(1, QuizCanvas.labelPaddingY + i - 1, 1, 1);
			graphics.fillRect(QuizCanvas.labelWidth - 1, QuizCanvas.labelPaddingY + i - 1, 1, 1);
			// separators between the digit cells
			for (int j = 1; j <= digits; ++j) {
				graphics.setColor(gradientColors[i]);
				graphics.fillRect(QuizCanvas.labelWidth + j * QuizCanvas.digitWidth - 2, QuizCanvas.labelPaddingY + i, 1, 1);
				graphics.setColor(gradientColors2[i]);
				graphics.fillRect(QuizCanvas.labelWidth + j * QuizCanvas.digitWidth - 1, QuizCanvas.labelPaddingY + i, 1, 1);
			}
		}
	}

	/**
	 * Keys for the answer list. Outside edit mode, 1 and 2 move the highlight and scroll the page.
	 * Key 8 toggles the joker bar while a joker is left and none has been used on this question,
	 * and 4 and 5 cycle through the available jokers. Confirm uses the selected joker, or submits
	 * the highlighted answer outside edit mode. Key 9 skips to the next question unless this is
	 * the last one, and key 7 asks whether to quit.
	 */
	private void handleAnswerKey() {
		switch (this.pendingKey) {
		case 1:
			if (!this.editing) {
				if (this.bufferHeight > QuizCanvas.clipHeight) {
					this.scrollOffset -= this.scrollStep;
					if (this.scrollOffset < 0) {
						this.scrollOffset = 0;
					}
					// On a scrolling page the highlight moves up only while the previous answer's
					// row is still on screen after scrolling.
					if (this.listIndex > 0 && 6 + QuizCanvas.topMargin + 2 - this.scrollOffset + this.answerRows[this.listIndex - 1] * QuizCanvas.lineHeight > 6 + QuizCanvas.topMargin - QuizCanvas.lineHeight) {
						--this.listIndex;
					}
					this.redrawNeeded = false;
				}
				else {
					this.scrollOffset = 0;
					--this.listIndex;
					if (this.listIndex < 0) {
						this.listIndex = 0;
					}
				}
				this.lastScroll = -1;
			}
			break;
		case 2: {
			if (!this.editing) {
				if (this.bufferHeight > QuizCanvas.clipHeight) {
					this.scrollOffset += this.scrollStep;
					if (this.scrollOffset > this.bufferHeight - QuizCanvas.clipHeight) {
						this.scrollOffset = this.bufferHeight - QuizCanvas.clipHeight;
					}
					if (this.listIndex < 3 && 6 + QuizCanvas.topMargin + 2 - this.scrollOffset + this.answerRows[this.listIndex + 1] * QuizCanvas.lineHeight < QuizCanvas.contentHeight - 5 - QuizCanvas.lineHeight) {
						++this.listIndex;
					}
					this.redrawNeeded = false;
				}
				else {
					this.scrollOffset = 0;
					++this.listIndex;
					if (this.listIndex > 3) {
						this.listIndex = 3;
					}
				}
				this.lastScroll = -1;
				return;
			}
			break;
		}
		case 5: {
			if (this.editing && !this.picking) {
				// Steps modulo 4 past used jokers. Edit mode can only begin with a non-zero
				// optionMask, and it ends once a joker is used, so a set bit exists here.
				do {
					++this.selectedOption;
					this.selectedOption &= 0x3;
				} while ((this.optionMask[this.playerIndex] & 1 << this.selectedOption) == 0x0);
				this.lastScroll = -1;
				this.redrawNeeded = false;
			}
			break;
		}
		case 4: {
			if (this.editing && !this.picking) {
				do {
					--this.selectedOption;
					this.selectedOption &= 0x3;
				} while ((this.optionMask[this.playerIndex] & 1 << this.selectedOption) == 0x0);
				this.lastScroll = -1;
				this.redrawNeeded = false;
			}
			break;
		}
		case 6:
		case 3: {
			if (this.editing) {
				// The second confirm closes the banner and applies the joker: 0 marks two answers
				// to strike, 3 banks the current score and ends this turn, 2 moves the highlight
				// to LIST_TARGET, and 1 needs no action.
				if (this.picking) {
					this.picking = false;
					this.editing = false;
					switch (this.pickedOption) {
					case 0: {
						this.highlightA = QuizStrings.HIGHLIGHT_A;
						this.highlightB = QuizStrings.HIGHLIGHT_B;
						break;
					}
					case 3: {
						this.pendingPoints = this.points[this.playerIndex];
						if (this.playerIndex == 0 && this.questionIndex < QuizStrings.QUESTION_COUNT - 1) {
							this.nextQuestion();
							break;
						}
						this.prepareResultScreen();
						break;
					}
					case 2: {
						this.listIndex = QuizStrings.LIST_TARGET;
						this.slideX = QuizCanvas.screenWidth;
						break;
					}
					}
				}
				else {
					// The first confirm uses up the joker: its bit is cleared and its banner is
					// shown.
					this.optionMask[this.playerIndex] ^= 1 << this.selectedOption;
					this.picking = true;
					this.pickedOption = this.selectedOption;
				}
				this.lastScroll = -1;
				this.redrawNeeded = false;
				return;
			}
			this.submitAnswer();
			break;
		}
		case 8: {
			if (!this.picking) {
				if (this.optionMask[this.playerIndex] > 0 && this.pickedOption == -1) {
					this.editing = !this.editing;
					if (this.editing) {
						this.selectedOption = 0;
						while ((this.optionMask[this.playerIndex] & 1 << this.selectedOption) == 0x0) {
							++this.selectedOption;
							this.selectedOption &= 0x3;
						}
					}
					this.redrawNeeded = false;
				}
				else {
					this.editing = false;
				}
				this.lastScroll = -1;
				return;
			}
			break;
		}
		case 9: {
			if (this.questionIndex < QuizStrings.QUESTION_COUNT - 1) {
				this.nextQuestion();
				break;
			}
			break;
		}
		case 7: {
			if (!this.editing) {
				this.showMessage(QuizStrings.text((byte) 37), 1);
				this.redrawNeeded = false;
				this.lastScroll = -1;
			}
			break;
		}
		}
	}

	/**
	 * Switches to the answer list with a fresh backdrop, the scroll at the top, and lastScroll -1
	 * so the first frame draws.
	 */
	private void prepareAnswers() {
		this.startScreen(null, null, null);
		if (this.headerBuffer != null) {
			QuizCanvas.frameImage.getGraphics().drawImage(this.headerBuffer, 6, 6, 20);
		}
		this.slideX = QuizCanvas.screenWidth;
		this.redrawNeeded = false;
		this.lastScroll = -1;
		this.scrollOffset = 0;
		QuizCanvas.subState = 25;
	}

	/**
	 * Two passes. The first finds each answer's starting row after the question lines and one
	 * blank row; e.g. with 3 question lines the first answer starts at row 4, and if it wraps to 2
	 * lines the second starts at row 6. The second pass draws the question and numbered answers
	 * into a new page below topMargin. The page height adds one more row, topMargin and 5 pixels,
	 * and is at least one clip.
	 */
	private void layoutAnswers() {
		this.renderer.setStyle(16);
		int n = this.questionLines.length;
		this.penY = ++n * QuizCanvas.lineHeight;
		this.answerRows = new int[4];
		for (int i = 0; i < 4; ++i) {
			this.answerRows[i] = this.penY / QuizCanvas.lineHeight;
			final String[] split = QuizStrings.split(this.wrapText(this.answerTexts[i], QuizCanvas.clipWidth - 16 - 2 - 5, QuizCanvas.lineHeight), '\n');
			n += split.length;
			this.penY += split.length * QuizCanvas.lineHeight;
		}
		++n;
		int penY = n * QuizCanvas.lineHeight + QuizCanvas.topMargin + 5;
		if (penY < QuizCanvas.clipHeight) {
			penY = QuizCanvas.clipHeight;
		}
		this.scrollBuffer = this.buildFrame(QuizCanvas.clipWidth, penY);
		final Graphics graphics = this.scrollBuffer.getGraphics();
		graphics.setClip(0, 0, QuizCanvas.clipWidth, penY);
		this.renderer.setTarget(graphics);
		this.penY = 0;
		for (int j = 0; j < this.questionLines.length; ++j) {
			this.renderer.drawText(this.questionLines[j], 2, QuizCanvas.topMargin + this.penY, QuizCanvas.lineHeight, 0, 20);
			this.penY += QuizCanvas.lineHeight;
		}
		this.penY += QuizCanvas.lineHeight;
		for (int k = 0; k < 4; ++k) {
			this.renderer.drawText((k + 1) + ".", 2, QuizCanvas.topMargin + this.penY, QuizCanvas.lineHeight, 0, 20);
			// SMALL_SIZE equals lineHeight, so this wrap matches the first pass.
			final String[] split2 = QuizStrings.split(this.wrapText(this.answerTexts[k], QuizCanvas.clipWidth - 16 - 2 - 5, TextRenderer.SMALL_SIZE), '\n');
			for (int l = 0; l < split2.length; ++l) {
				this.renderer.drawText(split2[l], 18, QuizCanvas.topMargin + this.penY, QuizCanvas.lineHeight, 0, 20);
				this.penY += QuizCanvas.lineHeight;
			}
		}
		this.renderer.setTarget(QuizCanvas.screenGraphics);
	}

	/**
	 * Feedback after an answer. On a right answer the shown score counts up by 12 per frame to
	 * pendingPoints, e.g. from 100 to 250 as 112, 124, …, 244, 250. If there is no explanation,
	 * after 4 seconds it calls handleRoundKey with key 99, which matches neither confirm nor back,
	 * so only the wrong-answer bookkeeping runs.
	 */
	private void drawPoints() {
		if (this.answeredRight) {
			if (this.points[this.playerIndex] + 12 < this.pendingPoints) {
				this.points[this.playerIndex] += 12;
			}
			else {
				this.points[this.playerIndex] = this.pendingPoints;
			}
		}
		if (this.animProgress < 100) {
			this.animProgress += 8;
		}
		else {
			this.animProgress = 100;
		}
		if (this.subText != null && this.subText.length() > 0) {
			this.showTwoLineBanner(this.feedbackText, this.subText, this.feedbackColor, this.animProgress);
		}
		else {
			this.showBanner(this.feedbackText, this.feedbackColor, this.animProgress);
		}
		if ((this.subText == null || this.subText.length() < 1) && System.currentTimeMillis() > QuizCanvas.deadline) {
			this.pendingKey = 99;
			this.handleRoundKey();
		}
		this.drawSoftKeys(QuizCanvas.screenGraphics, QuizStrings.text((byte) 14), QuizStrings.text((byte) 1));
	}

	/**
	 * Joins the two lines with '~', which drawBanner splits apart again.
	 */
	private void showTwoLineBanner(final String title, final String text, final int color, final int height) {
		this.drawBanner(title + "~" + text, color, height, false);
	}

	private void showBanner(final String text, final int color, final int height) {
		this.drawBanner(text, color, height, true);
	}

	private void drawBanner(final String s, final int color, int height, final boolean single) {
		if (single) {
			if (height > TextRenderer.LARGE_SIZE * 2) {
				height = TextRenderer.LARGE_SIZE << 1;
			}
		}
		else if (height > TextRenderer.MEDIUM_SIZE * 2) {
			height = (TextRenderer.MEDIUM_SIZE << 1) + 4;
		}
		height += 8;
		final int top = QuizCanvas.screenHeight - height >> 1;
		QuizCanvas.screenGraphics.setClip(0, top, QuizCanvas.screenWidth, height);
		QuizCanvas.screenGraphics.setColor(0);
		QuizCanvas.screenGraphics.fillRect(0, top, QuizCanvas.screenWidth, height);
		if (single) {
			this.renderer.setStyle(16);
			this.renderer.drawText(s, QuizCanvas.screenWidth >> 1, QuizCanvas.screenHeight >> 1, 42 + this.pulseOffset, color, 3);
		}
		else {
			final String[] parts = QuizStrings.split(s, '~');
			this.renderer.setStyle(16);
			if (this.renderer.textWidth(parts[0], TextRenderer.MEDIUM_SIZE) > QuizCanvas.screenWidth) {
				final String ellipsis = "..";
				final String[] cut = QuizStrings.split(this.wrapFirstLine(parts[0], QuizCanvas.screenWidth - this.renderer.textWidth(ellipsis, TextRenderer.MEDIUM_SIZE), TextRenderer.MEDIUM_SIZE), '\n');
				parts[0] = cut[0] + ellipsis;
			}
			final int textWidth = this.renderer.textWidth(parts[1], TextRenderer.MEDIUM_SIZE);
			final boolean scrolling = textWidth > QuizCanvas.screenWidth;
			this.renderer.drawText(parts[0], QuizCanvas.screenWidth >> 1, top + 6, TextRenderer.MEDIUM_SIZE, 65280, 17);
			if (scrolling) {
				// Once the text has moved more than its own width, it restarts at the right edge.
				if (Math.abs(this.slideX) > textWidth) {
					this.slideX = QuizCanvas.screenWidth;
				}
				this.renderer.drawText(parts[1], this.slideX, top + 6 + TextRenderer.MEDIUM_SIZE, TextRenderer.MEDIUM_SIZE, color, 20);
				this.slideX -= 4;
			}
			else if (parts[1].equals("#")) {
				// bar chart of the audience vote
				final int base = top + height - 6;
				final int maxBar = height - 10 - TextRenderer.MEDIUM_SIZE;
				int x = QuizCanvas.screenWidth - 120 >> 1;
				int i = 0;
				while (i < 4) {
					QuizCanvas.screenGraphics.setColor(color);
					// Each bar's height is its vote percentage of maxBar, e.g. 50 of a 30-pixel
					// maximum gives 15. The four bars are 40 pixels apart, starting at
					// (screenWidth - 120) / 2.
					final int bar = maxBar * QuizStrings.AUDIENCE_VOTES[i] / 100;
					QuizCanvas.screenGraphics.fillRect(x - 8, base - bar - 2, 16, bar);
					this.renderer.drawText("" + (i + 1), x, base + 6, TextRenderer.MEDIUM_SIZE, 16711680, 33);
					++i;
					x += 40;
				}
			}
			else {
				this.renderer.drawText(parts[1], QuizCanvas.screenWidth >> 1, top + 6 + TextRenderer.MEDIUM_SIZE, TextRenderer.MEDIUM_SIZE, color, 17);
			}
		}
		QuizCanvas.screenGraphics.setColor(0);
		for (int i = 0; i < QuizCanvas.screenWidth; i += 2) {
			QuizCanvas.screenGraphics.drawLine(i, top, i, top + height);
		}
		for (int j = 1; j < height - 1; j += 2) {
			QuizCanvas.screenGraphics.drawLine(0, top + j, QuizCanvas.screenWidth, top + j);
		}
		QuizCanvas.screenGraphics.setColor(13224393);
		QuizCanvas.screenGraphics.fillRect(0, top, QuizCanvas.screenWidth, 4);
		QuizCanvas.screenGraphics.setColor(10329501);
		QuizCanvas.screenGraphics.fillRect(0, top + height - 4, QuizCanvas.screenWidth, 4);
		QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
	}

	/**
	 * Scores the highlighted answer: pendingPoints is the current score plus questionPoints if the
	 * answer is right, and unchanged otherwise. It sets the feedback texts and a 4-second
	 * deadline, then enters substate 27. A right answer that has an explanation gets it as the
	 * second line.
	 */
	private void submitAnswer() {
		this.answeredRight = (this.listIndex == this.correctAnswer);
		this.pendingPoints = (this.answeredRight ? (this.points[this.playerIndex] + this.questionPoints) : this.points[this.playerIndex]);
		QuizCanvas.subState = 27;
		this.animProgress = 0;
		QuizCanvas.deadline = System.currentTimeMillis() + 4000L;
		this.subText = null;
		if (this.answeredRight) {
			this.feedbackText = QuizStrings.text((byte) 23);
			this.feedbackColor = 65280;
			if (QuizStrings.explanationFor(this.questionIndex) != null && QuizStrings.explanationFor(this.questionIndex).length() > 0) {
				this.subText = QuizStrings.explanationFor(this.questionIndex);
			}
		}
		else {
			this.feedbackText = QuizStrings.text((byte) 22);
			this.feedbackColor = 16711680;
		}
		this.slideX = QuizCanvas.screenWidth;
	}

	/**
	 * Shows each player's name and points. With one player, or in two-player mode when no one has
	 * failed or after the last question, it shows text 21 sized with swayOffset. Otherwise it asks
	 * the other player, via text 26 and soft keys 27 and 28, whether to go on.
	 */
	private void drawLeaderboard() {
		if (QuizCanvas.frameImage != null) {
			QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, 0, 20);
		}
		this.renderer.setColors(0, 17408, 16776960, 16711680);
		final int n = QuizCanvas.screenWidth >> 1;
		int n2 = 10;
		this.renderer.setStyle(23);
		this.renderer.drawText(this.playerNames[0], n, n2, TextRenderer.MEDIUM_SIZE, 16777215, 17);
		n2 += TextRenderer.MEDIUM_SIZE;
		this.renderer.setStyle(5);
		this.renderer.drawText(this.points[0] + " " + QuizStrings.text((byte) 19), n, n2, TextRenderer.LARGE_SIZE, 16777215, 17);
		if (QuizCanvas.mode == 1) {
			n2 += TextRenderer.LARGE_SIZE;
			this.renderer.setStyle(23);
			this.renderer.drawText(this.playerNames[1], n, n2, TextRenderer.MEDIUM_SIZE, 16777215, 17);
			n2 += TextRenderer.MEDIUM_SIZE;
			this.renderer.setStyle(5);
			this.renderer.drawText(this.points[1] + " " + QuizStrings.text((byte) 19), n, n2, TextRenderer.LARGE_SIZE, 16777215, 17);
			if (!this.answered || this.questionIndex >= QuizStrings.QUESTION_COUNT - 1) {
				this.renderer.setStyle(1);
				this.renderer.setColors(0, 0, 0, 0);
				this.renderer.drawText(QuizStrings.text((byte) 21), QuizCanvas.screenWidth >> 1, 6 + QuizCanvas.contentHeight - (TextRenderer.LARGE_SIZE >> 1), TextRenderer.LARGE_SIZE + this.swayOffset, 16777215, 3);
			}
			else {
				// lastPlayer + 1 & 1 is the other player, because + binds tighter than &.
				this.showTwoLineBanner(this.playerNames[this.lastPlayer + 1 & 0x1], QuizStrings.text((byte) 26), 16776960, 100);
				this.drawSoftKeys(QuizCanvas.screenGraphics, QuizStrings.text((byte) 27), QuizStrings.text((byte) 28));
			}
		}
		else {
			this.renderer.setStyle(1);
			this.renderer.setColors(0, 0, 0, 0);
			this.renderer.drawText(QuizStrings.text((byte) 21), QuizCanvas.screenWidth >> 1, 6 + QuizCanvas.contentHeight - (TextRenderer.LARGE_SIZE >> 1), TextRenderer.LARGE_SIZE + this.swayOffset, 16777215, 3);
		}
	}

	/**
	 * Leaves the leaderboard. If answered is false, the next question loads. Otherwise the scores
	 * of the single player, or of each two-player player who failed, are inserted and saved. The
	 * game then ends on the winner page after a right last answer, and otherwise on the scores or,
	 * for a single player without a new entry, the menu. In two-player mode, with one player out
	 * before the last question, key 6 lets the other player continue alone.
	 */
	private void handleResultKey() {
		if (this.pendingKey == -1) {
			return;
		}
		if (this.answered) {
			switch (QuizCanvas.mode) {
			default: {
				if (this.insertScore(0)) {
					this.saveScores();
					if (this.answeredRight && this.questionIndex == QuizStrings.QUESTION_COUNT - 1) {
						this.prepareWinner();
					}
					else {
						this.prepareScores();
					}
				}
				else if (this.answeredRight && this.questionIndex == QuizStrings.QUESTION_COUNT - 1) {
					this.prepareWinner();
				}
				else {
					this.prepareMainMenu();
				}
				return;
			}
			case 1: {
				if (this.playerAnswered[0] && this.insertScore(0)) {
					this.saveScores();
				}
				if (this.playerAnswered[1] && this.insertScore(1)) {
					this.saveScores();
				}
				if (this.playerAnswered[0] && this.playerAnswered[1]) {
					if (this.answeredRight && this.questionIndex == QuizStrings.QUESTION_COUNT - 1) {
						this.prepareWinner();
					}
					else {
						this.prepareScores();
					}
				}
				else if (this.questionIndex < QuizStrings.QUESTION_COUNT - 1 && this.pendingKey == 6) {
					// the remaining player continues alone
					QuizCanvas.mode = 0;
					// lastPlayer is the player who failed, so toggling it picks the survivor. The
					// survivor's name, score and jokers are copied into slot 0 for single-player
					// play.
					this.lastPlayer ^= 0x1;
					this.playerNames[0] = this.playerNames[this.lastPlayer];
					this.pendingPoints = this.points[this.lastPlayer];
					this.optionMask[0] = this.optionMask[this.lastPlayer];
					this.playerIndex = 0;
					this.answered = false;
					this.nextQuestion();
				}
				else if (this.answeredRight && this.questionIndex == QuizStrings.QUESTION_COUNT - 1) {
					this.prepareWinner();
				}
				else {
					this.prepareScores();
				}
				return;
			}
			}
		}
		else {
			this.nextQuestion();
		}
	}

	/**
	 * Commits pendingPoints to the current player and enters the leaderboard substate.
	 */
	private void prepareResultScreen() {
		this.points[this.playerIndex] = this.pendingPoints;
		QuizCanvas.subState = 28;
		QuizCanvas.deadline = System.currentTimeMillis() + 2000L;
		this.slideX = QuizCanvas.screenWidth;
	}

	/**
	 * Drops references to most loaded images; the renderer, logoImage and the page buffers keep
	 * their values.
	 */
	public void releaseImages() {
		this.optionImages = null;
		this.frameParts = null;
		this.arrowUpImage = null;
		this.arrowDownImage = null;
		this.okImage = null;
		this.cancelImage = null;
		this.jokerBarImage = null;
		this.wheelPointer = null;
		QuizCanvas.frameImage = null;
		QuizCanvas.backgroundImage = null;
		QuizCanvas.headerImage = null;
		this.wheelBackground = null;
	}

	/**
	 * Returns a value in min..max inclusive; e.g. (64, 256) computes abs(nextInt() % 193) + 64.
	 */
	private static int randomRange(final int min, final int max) {
		return Math.abs(QuizCanvas.random.nextInt() % (1 + max - min)) + min;
	}

	private String wrapText(final String text, final int maxWidth, final int size) {
		return this.wrapTextImpl(text, maxWidth, size, false);
	}

	private String wrapFirstLine(final String text, final int maxWidth, final int size) {
		return this.wrapTextImpl(text, maxWidth, size, true);
	}

	/**
	 * Greedy wrap by character width, remembering the last space. When a character does not fit,
	 * it cuts back to that space and rescans after it. If no space has appeared since the last
	 * break, or ignoreSpaces is set, it breaks right before the character. E.g. with room for 4
	 * characters, "ab cd" reaches 'd', drops " c" and continues after the space, giving "ab\ncd".
	 * A line must be strictly narrower than maxWidth.
	 */
	private String wrapTextImpl(final String text, final int maxWidth, final int size, final boolean ignoreSpaces) {
		String wrapped = "";
		final int length = text.length();
		int lineWidth = 0;
		int breakAt = 0;
		int lastBreak = 0;
		for (int i = 0; i < length; ++i) {
			final char c = text.charAt(i);
			final int charWidth = this.renderer.charWidth(c, size);
			if (!ignoreSpaces && c == ' ') {
				breakAt = i;
			}
			if (lineWidth + charWidth < maxWidth) {
				lineWidth += charWidth;
				wrapped += c;
			}
			else {
				if (breakAt == lastBreak) {
					breakAt = i;
					wrapped = wrapped + "\n" + c;
					lineWidth = charWidth;
				}
				else {
					wrapped = wrapped.substring(0, wrapped.length() - (i - breakAt)) + "\n";
					lineWidth = 0;
				}
				lastBreak = breakAt;
				i = breakAt;
			}
		}
		return wrapped;
	}

	/**
	 * Opens the "quiz" record store, creating it if needed, and returns record 1 only when the
	 * store holds exactly one record; otherwise, or on any error, it returns null. The store is
	 * closed in finally whenever it was opened.
	 */
	private static byte[] loadRecord() {
		byte[] data = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("quiz", true);
			if (store.getNumRecords() == 1) {
				data = store.getRecord(1);
			}
		}
		catch (Exception ex) {}
		finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				}
				catch (Exception ex) {}
			}
		}
		return data;
	}

	/**
	 * Adds the data as the first record of an empty store, otherwise overwrites record 1; errors
	 * are ignored.
	 */
	private static void saveRecord(final byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("quiz", true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			}
			else {
				store.setRecord(1, data, 0, data.length);
			}
		}
		catch (Exception ex) {}
		finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				}
				catch (Exception ex) {}
			}
		}
	}

	/**
	 * Starts a new frameImage for a screen: background, optional title under the header image, and
	 * soft-key labels. The renderer is left drawing into this image until paint points it back at
	 * the screen.
	 */
	private void startScreen(final String title, final String left, final String right) {
		QuizCanvas.frameImage = Image.createImage(QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		final Graphics graphics = QuizCanvas.frameImage.getGraphics();
		if (QuizCanvas.backgroundImage != null) {
			graphics.drawImage(QuizCanvas.backgroundImage, 0, 0, 20);
		}
		this.renderer.setTarget(graphics);
		this.renderer.setColors(0, 33536, 0, 0);
		this.renderer.setStyle(21);
		if (title != null && !title.equals("")) {
			this.renderer.drawText(title, 4, QuizCanvas.headerImage.getHeight(), TextRenderer.MEDIUM_SIZE, 16777215, 20);
		}
		this.drawSoftKeys(graphics, left, right);
	}

	/**
	 * Draws left and right soft-key boxes, each a third of the screen wide and SMALL_SIZE high
	 * along the bottom edge; a null or empty label leaves its box out. It takes any Graphics, so
	 * labels can be baked into frameImage or drawn on the screen.
	 */
	private void drawSoftKeys(final Graphics graphics, final String left, final String right) {
		this.renderer.setStyle(16);
		final byte height = TextRenderer.SMALL_SIZE;
		int textWidth = 0;
		final int boxWidth = QuizCanvas.screenWidth / 3;
		if (left != null && !left.equals("")) {
			textWidth = this.renderer.textWidth(left, QuizCanvas.boldFont) + 2;
			graphics.setColor(4283667);
			graphics.fillRect(0, QuizCanvas.screenHeight - height, boxWidth, height);
			graphics.setColor(16777215);
			graphics.drawRect(0, QuizCanvas.screenHeight - height - 1, boxWidth, height);
			this.renderer.drawText(left, boxWidth - textWidth >> 1, QuizCanvas.screenHeight, QuizCanvas.boldFont, 16777215, 36);
		}
		if (right != null && !right.equals("")) {
			textWidth = this.renderer.textWidth(right, QuizCanvas.boldFont) + 2;
			graphics.setColor(4283667);
			graphics.fillRect(QuizCanvas.screenWidth - boxWidth, QuizCanvas.screenHeight - height, boxWidth, height);
			graphics.setColor(16777215);
			graphics.drawRect(QuizCanvas.screenWidth - boxWidth - 1, QuizCanvas.screenHeight - height - 1, boxWidth, height);
			this.renderer.drawText(right, QuizCanvas.screenWidth - (boxWidth - textWidth >> 1), QuizCanvas.screenHeight, QuizCanvas.boldFont, 16777215, 40);
		}
	}

	/**
	 * Winner page: same layout as the help page, repainted only when scrollOffset changes.
	 */
	private void drawScrollScreen() {
		if (this.scrollOffset != this.lastScroll) {
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			if (QuizCanvas.frameImage != null) {
				QuizCanvas.screenGraphics.drawImage(QuizCanvas.frameImage, 0, QuizCanvas.screenHeight >> 1, 6);
			}
			final int n = 6;
			final int n2 = 6;
			QuizCanvas.screenGraphics.setClip(n + 2, n2 + 2, QuizCanvas.clipWidth, QuizCanvas.clipHeight);
			QuizCanvas.screenGraphics.drawImage(this.scrollBuffer, n + 2, n2 - this.scrollOffset + 2, 20);
			QuizCanvas.screenGraphics.setClip(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[0], n, n2, 20);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[1], n + QuizCanvas.contentWidth, n2, 24);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[2], n, n2 + QuizCanvas.contentHeight, 36);
			QuizCanvas.screenGraphics.drawImage(this.frameParts[3], n + QuizCanvas.contentWidth, n2 + QuizCanvas.contentHeight, 40);
			if (this.bufferHeight > QuizCanvas.clipHeight) {
				QuizCanvas.screenGraphics.drawImage(this.arrowUpImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, n2 + 2, 24);
				QuizCanvas.screenGraphics.drawImage(this.arrowDownImage, QuizCanvas.screenWidth - QuizCanvas.sideMargin, 6 + QuizCanvas.contentHeight - 2, 40);
			}
			this.lastScroll = this.scrollOffset;
		}
	}

	/**
	 * Lays out the winner page the same way as the help page, from texts 49 and 50, and switches
	 * to state 3.
	 */
	private void prepareWinner() {
		this.renderer.setStyle(16);
		try {
			this.startScreen(null, null, QuizStrings.text((byte) 15));
			final Graphics graphics = QuizCanvas.frameImage.getGraphics();
			if (this.headerBuffer != null) {
				graphics.drawImage(this.headerBuffer, 6, 6, 20);
			}
			final String[] split = QuizStrings.split(this.wrapText(QuizStrings.text((byte) 50), QuizCanvas.contentWidth - 4 - 2 - 5, QuizCanvas.lineHeight), '\n');
			final int n2 = (split.length + 1) * QuizCanvas.lineHeight + TextRenderer.MEDIUM_SIZE + 5 + 4;
			this.scrollBuffer = this.buildFrame(QuizCanvas.contentWidth - 4, (n2 < QuizCanvas.clipHeight) ? QuizCanvas.clipHeight : n2);
			this.renderer.setTarget(this.scrollBuffer.getGraphics());
			this.renderer.setColors(0, 17408, 0, 0);
			this.renderer.setStyle(21);
			this.renderer.drawText(QuizStrings.text((byte) 49), 2, 2, TextRenderer.MEDIUM_SIZE, 16777215, 20);
			int n3 = 2 + TextRenderer.MEDIUM_SIZE + QuizCanvas.lineHeight;
			this.renderer.setStyle(16);
			for (int i = 0; i < split.length; ++i) {
				this.renderer.drawText(split[i], 8, n3, QuizCanvas.lineHeight, 0, 20);
				n3 += QuizCanvas.lineHeight;
			}
		}
		catch (Exception ex) {}
		this.lastScroll = -1;
		this.scrollOffset = 0;
		QuizCanvas.screenState = 3;
	}

	/**
	 * Font demo keys: confirm leaves for the intro grid, key 1 shrinks the text size down to 2,
	 * and key 2 grows it, masked to a byte range.
	 */
	private void handleDemoKey() {
		switch (this.pendingKey) {
		case 6:
		case 3: {
			this.loadGrid();
			return;
		}
		case 1: {
			--this.demoSize;
			if (this.demoSize < 2) {
				this.demoSize = 2;
				return;
			}
			break;
		}
		case 2: {
			++this.demoSize;
			this.demoSize &= 0xFF;
			break;
		}
		}
	}

	/**
	 * Draws ruled lines demoSize apart, one sample line per renderer style at that size, and the
	 * size itself in the platform font.
	 */
	private void drawFontDemo() {
		QuizCanvas.screenGraphics.setColor(13421772);
		QuizCanvas.screenGraphics.fillRect(0, 0, QuizCanvas.screenWidth, QuizCanvas.screenHeight);
		QuizCanvas.screenGraphics.setColor(10066329);
		for (int n = 0; n < QuizCanvas.screenHeight; n += this.demoSize) {
			QuizCanvas.screenGraphics.drawLine(0, n, QuizCanvas.screenWidth, n);
		}
		int n2 = this.demoSize;
		if (this.renderer == null) {
			return;
		}
		this.renderer.setColors(0, 0, 0, 0);
		this.renderer.setStyle(0);
		this.renderer.drawText("Normale Schrift", 0, n2, this.demoSize, 0, 20);
		n2 += this.demoSize;
		this.renderer.setStyle(16);
		this.renderer.drawText("Dicke Schrift", 0, n2, this.demoSize, 0, 20);
		n2 += this.demoSize;
		this.renderer.setStyle(17);
		this.renderer.drawText("Dick und Outlined", 0, n2, this.demoSize, 16777215, 20);
		n2 += this.demoSize;
		this.renderer.setStyle(1);
		this.renderer.drawText("D\u00fcnn und Outlined", 0, n2, this.demoSize, 16777215, 20);
		n2 += this.demoSize;
		this.renderer.setColors(0, 0, 16711680, 16776960);
		this.renderer.setStyle(2);
		this.renderer.drawText("Verlauf und d\u00fcnn", 0, n2, this.demoSize, 16777215, 20);
		n2 += this.demoSize;
		this.renderer.setStyle(23);
		this.renderer.drawText("Alles drin", 0, n2, this.demoSize, 16777215, 20);
		n2 += this.demoSize;
		QuizCanvas.screenGraphics.setColor(0);
		QuizCanvas.screenGraphics.drawString("h: " + this.demoSize, 2, QuizCanvas.screenHeight - 2, 36);
	}

	/**
	 * Creates a fresh renderer from the font file without calling loadChars, as loadIntroStep
	 * does, and opens the demo at size 13.
	 */
	private void prepareDemo() {
		this.renderer = new TextRenderer("/f00.vfd");
		QuizCanvas.screenState = 100;
		this.demoSize = 13;
	}

	static {
		// Label geometry stays 0 until buildLabel runs at the end of the intro. smallFont and
		// boldFont both use SMALL_SIZE.
		QuizCanvas.labelPaddingX = 0;
		QuizCanvas.labelPaddingY = 0;
		QuizCanvas.labelHeight = 0;
		QuizCanvas.labelWidth = 0;
		QuizCanvas.digitWidth = 0;
		QuizCanvas.deadline = 0L;
		smallFont = TextRenderer.SMALL_SIZE;
		boldFont = TextRenderer.SMALL_SIZE;
	}
}
