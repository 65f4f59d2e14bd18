package com.ixtafen.magicdoodle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts a PaintingSpiroView that fills it. The context must be an AppCompatActivity, because the
 * constructors cast it to Activity and setupViews casts it to AppCompatActivity. Any other context
 * throws ClassCastException.
 */
public class ScrewPaintingCanvas extends FrameLayout   {

	// Frame layout that hosts the spiro painting view
	private Activity activity;
	private PaintingSpiroView spiroView; // The spiro painting view
	private int speed = 1; // The current speed

	private boolean clearOnStart = true;
	private boolean drawing = false;
	private boolean paused = false;
	private boolean finished = false;
	private BrushTypeEnum brushType = BrushTypeEnum.BRUSH_TYPE_6_B;
	private boolean eraser = false;
	private boolean mirror = false;
	private int paintColor = -65536;
	private boolean firstDraw = true;
	private boolean reversed = false;
	private int rotation = 0;
	private boolean looping = false;
	private boolean dirty = false;
	private int pointIndex = 0;
	private int pointCount = 0;
	private boolean saving = false;
	private boolean saved = false;
	private int roundIndex = 0;
	private boolean touching = false;
	private boolean cancelled = false;


	/**
	 * Init
	 *
	 * Here we do some initial setup
	 *
	 * @return void
	 */
	private void init() {

		// Setup views
		setupViews();

		// Reset the speed
		resetSpeed();
	}

	/**
	 * Reset Speed
	 *
	 * This resets the speed
	 *
	 * @return void
	 */
	private void resetSpeed() {
		speed = 1;


	}

	Display display;
	Point screenSize = new Point();
	/**
	 * Setup Views
	 *
	 * This creates the views for the canvas
	 *
	 * @return void
	 */
	private void setupViews() {
		//---------------------------------------------
		// Get display data

		display = ((AppCompatActivity)getContext()).getWindowManager().getDefaultDisplay();
		// Fills screenSize with the display size in pixels.
		display.getSize(screenSize);

		//---------------------------------------------
		// Create and attach paint view

		// Set the paint view layout params
		FrameLayout.LayoutParams paintViewParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Create the paint view
		spiroView = new PaintingSpiroView(getContext());

		// Add paint view

		addView(spiroView, paintViewParams);

	}



	/**
	 * Get Speed
	 *
	 * This returns the currently used speed
	 *
	 * @return int
	 */
	public int getSpeed() {

		// Return the currently set speed
		return speed;
	}

	/**
	 * Set Speed
	 *
	 * This sets the speed
	 *
	 * @return void
	 */
	public void setSpeed(int speed) {
		// Any int is accepted with no range check, and resetSpeed restores 1.
		this.speed = speed;
	}


    //---------------------------------------------
	// Constructor

	/**
	 * ScrewPaintingCanvas Constructor
	 */
	public ScrewPaintingCanvas(Context context) {
		super(context);
		this.context = context;
		this.activity = (Activity)context;
		init();
	}

	/**
	 * ScrewPaintingCanvas Constructor
	 */
	public ScrewPaintingCanvas(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		this.activity = (Activity)c;

		init();
	}



	/**
	 * ScrewPaintingCanvas Constructor
	 */
	public ScrewPaintingCanvas(Context c, AttributeSet attrs, int defaultStyle) {
		super(c, attrs, defaultStyle);
		this.context = c;
		this.activity = (Activity)c;

		init();
	}

	/**
	 * These arrays are static, so every instance shares them. penStates, penSteps and
	 * penColorValues hold 18 entries, penRatios and penOffsets 8, and penColors 9. An index valid
	 * for one array may overflow another.
	 */
	private static boolean[] penStates = new boolean[]{
			true,false,false,false,false,false,false,false,false,false,
			false,false,false,false,false,false,false,false };

	private static int[] penSteps = new int[18];

	private static float[] penRatios = new float[]{
			0.5F,1F,0.5F,1F,0.5F,1.8F,0.5F,0.5F
	};
	private static  float[] penOffsets = new float[]{
			-1.22F,-0.83F,-2.61F,-3.41F,-3.52F,-1.113F,1.26F,4.52F
	};
	private static int[] penColorValues = new int[18];
	private static  String[] penColors = new String[]{
			"#FF6534FF",
			"#FF02E5FE",
			"#FFFFA000",
			"#FF02FA0B",
			"#FFFFEA00",
			"#FFD53BF9",
			"#FFFF2844",
			"#FF326df5",
			"#FFFF5B00"};
	private static int stepIndex=0;
	private static int stepSize=1;

	private static float stepProgress=0;


    //---------------------------------------------
	// Interface

	/**
	 * Listener
	 *
	 * Listener that can be passed to setListener
	 */
	public interface Listener {
    }

	public void setListener(Listener listener) {
	}

	//---------------------------------------------
	// Events

	/**
	 * Handle On Touch Event
	 *
	 * When touch is detected on this view
	 *
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The action is read and discarded.
		event.getAction();

		// Returning true consumes every touch, so views behind this one receive none.
		return true;
	}

	private Context context;

}
