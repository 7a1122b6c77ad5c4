/*
 * Draws a directional pad image and splits its area into five touch regions: four pie-shaped
 * sectors (left, up, right, down) around a central circle. The regions are built once, on the
 * first onDraw, from the view's drawing bounds. On press and release, touches use these regions to
 * swap in the highlighted or normal image. Every event is also fed to a GestureDetector, whose
 * single-tap and long-press callbacks report the touched region index, or -1 outside every region,
 * to the registered listener.
 */
package com.galvilio.pannel.CameraPannel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvilio.R;

/***************************************************************************************

 REQUIRES:  resource images for the DPAD in the mipmap folders
            - rc_normal 	  (when not touched)
            - rc_left_hl 	  (when touched)
            - rc_up_hl 	      (when touched)
            - rc_right_hl 	  (when touched)
            - rc_down_hl 	  (when touched)
            - rc_normal_hl 	  (when touched)

USAGE:      retrieve the view via findViewById(), then attach event handler via 
            .setOnDpadClickListener(listener)

            IOnDpadClickListener.onDpadClicked(IOnDpadClickListener.LEFT) when dpad is on the LEFT
                                               IOnDpadClickListener.UP
                                               IOnDpadClickListener.RIGHT
                                               IOnDpadClickListener.DOWN
                                               IOnDpadClickListener.CENTER
                                               -1 outside of all regions

            IOnDpadClickListener.onDpadLongPress(IOnDpadClickListener.LEFT)

***************************************************************************************/


public class RCDpadView extends AppCompatImageView implements GestureDetector.OnGestureListener
{
    /**
     * Size of mRegions; indices 0 to 4 match the LEFT to CENTER constants of IOnDpadClickListener,
     * and the lookups index the array with those constants directly.
     */
    private static final int NUM_REGIONS=5;
    
    /**
     * Hit-test shapes indexed by the listener constants; stays null until calculateRects runs.
     */
    private Region [] mRegions=null;
    /**
     * Set on entry to calculateRects so the regions are computed only once, from the bounds at
     * first draw; later size changes do not rebuild them.
     */
    private boolean mCalculatedRects=false;
    /**
     * Optional; tap and long-press results are dropped while it is null.
     */
    private IOnDpadClickListener _dpadCallback=null;
    /**
     * Created in each constructor with this view as its listener; onTouchEvent feeds it every
     * event.
     */
    private GestureDetector mGestureDetector=null;

    /**
     * The int constants double as indices into mRegions, and both callbacks may also receive -1
     * when the touch lies outside every region.
     */
    public interface IOnDpadClickListener
    {
        public static final int LEFT = 0;
        public static final int UP = 1;
        public static final int RIGHT = 2;
        public static final int DOWN = 3;
        public static final int CENTER = 4;

        void onDpadClicked(int dpadRegion);
        void onDpadLongPress(int dpadRegion);
    }

    public RCDpadView(Context ctx) 
    {
        super(ctx);
        mGestureDetector=new GestureDetector(ctx,this);
    }

    public RCDpadView(Context ctx, AttributeSet attrs) 
    {
        super(ctx, attrs);
        mGestureDetector=new GestureDetector(ctx,this);
    }

    public RCDpadView(Context ctx, AttributeSet attrs, int defStyle) 
    {
        super(ctx, attrs, defStyle);
        mGestureDetector=new GestureDetector(ctx,this);
    }

    public void setOnDpadClickListener(IOnDpadClickListener onDpadClicked)
    {
        _dpadCallback=onDpadClicked;
    }

    /**
     * Builds the five hit regions. The centre is a circle of 45dp radius around the view centre.
     * Each direction is a 90-degree pie wedge from the view centre out to the oval inscribed in
     * the drawing rect, minus that circle, so touches near the middle never count as a direction.
     */
    private void calculateRects()
    {
        mCalculatedRects=true;

        mRegions = new Region[NUM_REGIONS];
        Rect mBoundsRect = new Rect();
        getDrawingRect(mBoundsRect);

        // get display density
        final float scale = getContext().getResources().getDisplayMetrics().density;

        // inner circle radius: 45dp in pixels
        int INNER_RADIUS = (int)(scale * 45f + 0.5f);

        // square around the view's centre that encloses the inner circle
        final Rect mCircleRect = new Rect(mBoundsRect.centerX()-INNER_RADIUS, mBoundsRect.centerY()-INNER_RADIUS,
                                          mBoundsRect.centerX()+INNER_RADIUS, mBoundsRect.centerY()+INNER_RADIUS);

        final RectF mArcRect = new RectF();
        final Path arcPath = new Path();
        final Path circPath = new Path();

        // overall drawing area
        final Region drawingAreaRegion = new Region(mBoundsRect);

        final Region innerCircleRegion = new Region();

        // Set the Inner Circle region
        mArcRect.set(mCircleRect);
        circPath.moveTo(mCircleRect.centerX(), mCircleRect.centerY());
        // The radius is half the square's width, i.e. INNER_RADIUS; for example, density 2.0 gives
        // (int)(2*45+0.5) = 90 px.
        circPath.addCircle(mCircleRect.centerX(), mCircleRect.centerY(), mCircleRect.width()/2, Path.Direction.CW);
        // Turning a path into a Region needs a clip region; the view's bounds clip the circle if
        // the view is smaller than it.
        innerCircleRegion.setPath(circPath, drawingAreaRegion);

        // Set sector regions
        mArcRect.set(mBoundsRect);
        // Angles follow Android's convention of degrees clockwise from the positive x axis with y
        // pointing down, so 0 is 3 o'clock and 90 is 6 o'clock.
        for(int i=0; i<NUM_REGIONS; i++)
        {
            float startAngle = 135f;
            arcPath.reset();

            // Index 4 (CENTER) takes the default branch, copies the circle region and skips the
            // wedge code through continue.
            switch(i)
            {
                // LEFT sweeps 135 to 225, centred on 180 (9 o'clock); UP sweeps 225 to 315 around
                // 270 (12 o'clock); RIGHT sweeps 315 to 45 around 0; DOWN sweeps 45 to 135 around
                // 90.
                case IOnDpadClickListener.LEFT:     startAngle = 135f;                          break;
                case IOnDpadClickListener.UP:       startAngle = 225f;                          break;
                case IOnDpadClickListener.RIGHT:    startAngle = 315f;                          break;
                case IOnDpadClickListener.DOWN:     startAngle = 45f;                           break;

                // CENTER is calculated differently
                default:                            mRegions[i]=new Region(); mRegions[i].set(innerCircleRegion);      continue;
            }

            // Starting at the centre makes arcTo draw a line out to the arc start, so the path
            // closes into a pie wedge rather than a bare arc.
            arcPath.moveTo(mBoundsRect.centerX(), mBoundsRect.centerY());
            // The oval is the full drawing rect, so in a non-square view the wedges follow an
            // ellipse.
            arcPath.arcTo(mArcRect, startAngle, 90f);

            mRegions[i]=new Region();
            mRegions[i].setPath(arcPath, drawingAreaRegion);
            // Subtracting the circle leaves only the outer part of the wedge, so a touch near the
            // centre maps to CENTER rather than a direction.
            mRegions[i].op(innerCircleRegion, Region.Op.DIFFERENCE);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        // Computing here rather than in a constructor means the view has been laid out, so
        // getDrawingRect returns its real size.
        if(false==mCalculatedRects)
            calculateRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // getAction is compared unmasked, so only the primary down, up and cancel actions match
        // below.
        final int action=event.getAction();

        if(MotionEvent.ACTION_DOWN==action)
        {
            this.setPressed(true);
            // Calls the private three-argument overload, which shows the highlighted image of the
            // touched region.
            setImageResource((int)event.getX(), (int)event.getY(), true);
        }
        else if(MotionEvent.ACTION_UP==action || MotionEvent.ACTION_CANCEL==action)
        {
            this.setPressed(false);
            // With isPressed false the coordinates are not looked up; the image resets to
            // rc_normal.
            setImageResource((int)event.getX(), (int)event.getY(), false);
        }

        // The detector sees every event so it can time long presses and recognise taps. Its return
        // value is ignored, and returning true claims the whole gesture, which keeps the later
        // events of the stream coming to this view.
        mGestureDetector.onTouchEvent(event);
        return(true);
    }

    // returns R.mipmap.rc_xxxx that corresponds to X/Y (or -1 if none), and shows it
    // when pressed the highlighted image of the touched region is used, otherwise rc_normal
    private int setImageResource(int x, int y, boolean isPressed)
    {
        // Checks run in the same fixed order as getRegion, so a pixel on a shared wedge border
        // resolves to the earlier region.
        int imageRes = -1;

        if(isPressed)
        {
            if     (mRegions[IOnDpadClickListener.LEFT].contains(x, y)) imageRes = R.mipmap.rc_left_hl;
            else if(mRegions[IOnDpadClickListener.UP].contains(x, y)) imageRes = R.mipmap.rc_up_hl;
            else if(mRegions[IOnDpadClickListener.RIGHT].contains(x, y)) imageRes = R.mipmap.rc_right_hl;
            else if(mRegions[IOnDpadClickListener.DOWN].contains(x, y)) imageRes = R.mipmap.rc_down_hl;
            else if(mRegions[IOnDpadClickListener.CENTER].contains(x, y)) imageRes = R.mipmap.rc_normal_hl;
            else                                imageRes = -1;
        }
        else imageRes = R.mipmap.rc_normal;    // back to centre

        // -1 means the press fell outside every region; the current image is kept.
        if(-1 != imageRes)
        {
            // The single-argument call resolves to the inherited ImageView method, not to this
            // overload.
            setImageResource(imageRes);
            invalidate();
        }

        return(imageRes);
    }

    // Return IOnDpadClickListener.XXX based on X/Y coordinate, -1 if outside all regions
    private int getRegion(int x, int y)
    {
        int res = -1;

        // The first match wins in the order LEFT, UP, RIGHT, DOWN, CENTER; for example, a point on
        // the border between LEFT and UP that both regions contain reports LEFT.
        if     (true==mRegions[IOnDpadClickListener.LEFT].contains(x, y)) res=IOnDpadClickListener.LEFT;
        else if(true==mRegions[IOnDpadClickListener.UP].contains(x, y)) res=IOnDpadClickListener.UP;
        else if(true==mRegions[IOnDpadClickListener.RIGHT].contains(x, y)) res=IOnDpadClickListener.RIGHT;
        else if(true==mRegions[IOnDpadClickListener.DOWN].contains(x, y)) res=IOnDpadClickListener.DOWN;
        else if(true==mRegions[IOnDpadClickListener.CENTER].contains(x, y)) res=IOnDpadClickListener.CENTER;

        return(res);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector's result is discarded in onTouchEvent, so false here does not stop tap or
        // long-press detection.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) 
    {
        // The event is the up event, so the reported region is where the finger lifted.
        final int res=getRegion((int)event.getX(), (int)event.getY());

        if(null!=_dpadCallback)
            _dpadCallback.onDpadClicked(res);

        return(true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) 
    {
        // The detector passes the down event that started the press, so the region is where the
        // finger went down.
        final int res=getRegion((int)event.getX(), (int)event.getY());

        if(null!=_dpadCallback)
            _dpadCallback.onDpadLongPress(res);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
