/*
 * Models one sprite drawn on an Android canvas: it loads a three-frame sprite sheet scaled to the
 * screen, draws the current frame with optional rotation and horizontal mirroring, and advances
 * the frame on each draw while flying. Position lives in coordX and coordY, but setPoints is what
 * also rebuilds rect, the box the overlap tests compare against, so callers place the bee with
 * setPoints before calling getStayPoint, isIntersectionPoint or isIntersecting. die swaps in a
 * single dead frame, and drawing then stays on it.
 */
package com.galderex.hummy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

public class Bee {

	/**
	 * drawBitmap never reads img; it draws from blinkStrip, so changing img alone does not change
	 * what is shown.
	 */
	private Bitmap img = null;
	/** X coordinate of this BIRD */
	public float coordX = 0;
	/** Y coordinate of this BIRD */
	public float coordY = 0;
	/** height and width of the image */
	public int imageHeight = 0, imageWidth = 0;
	/********************* Constants ********************/
	public static final short LEFT = 1;
	public static final short RIGHT = 2;
	public static final short UP = 3;
	public static final short DOWN = 4;
	public static final short INSIDE = 5;

	/**
	 * Static, so every Bee reads and writes this one shared value.
	 */
	public static int count = 1;
	/**
	 * Rebuilt only by setPoints; setX, setY, increaseX and increaseY move the bee without touching
	 * it, so overlap tests see the last setPoints position.
	 */
	public RectF rect;


	/** anlge to rotate */
	private int angle = 0;
	private boolean isVisible = true;
	/**
	 * When true, drawBitmap mirrors the sprite horizontally about its centre; setAngle turns it on
	 * or off.
	 */
	boolean scaling = false;

	private boolean selected = false;
	/** This is the original image */
	private Bitmap originalImage = null;
	/** This will make rotation from center */
	private boolean rotateFromCenter = true;
	/** Width of item to draw */
	int blockWidth = 0;
	/** Height of item to draw */
	int blockHeight = 0;
	Paint p = new Paint();
	/**
	 * Index into blinkStrip of the frame drawn next; drawBitmap cycles it 0, 1, 2 while flying.
	 */
	private int pointer = 0;
	boolean blend = false;
	int blendColor = 0;
	float prevX = 0,prevY=0;
	private boolean MOVING_LEFT =false;
	private boolean MOVING_RIGHT =false;
	private boolean MOVING_UP =false;
	private boolean MOVING_DOWN =false;
	private int id;
	/**
	 * Toggled by blink to alternate between the first two frames.
	 */
	boolean bLink = true;
	Bitmap []blinkStrip;
	private Context c;
	boolean flying=false;
	/**
	 * Set by die; drawBitmap then forces frame 0 and angle 0 on every call.
	 */
	boolean isDead = false;
	
	public Bee(Context context) {

		InputStream is = context.getResources().openRawResource(R.drawable.hbird);
		
		img = BitmapFactory.decodeStream(is);
		try { is.close(); } catch (IOException e) { }
		
		
		// BeeUtil.canvasWidth and canvasHeight must already hold the screen size: at zero the
		// scaled size is zero, getBitmapForScreen yields null and the img.getWidth call below
		// throws.
		img = BeeUtil.getBitmapForScreen(img, BeeUtil.canvasWidth,BeeUtil.canvasHeight);
		
		originalImage = img;
		
		c=context;

		// The sheet holds three frames side by side, so each is a third of the width; e.g. a 300
		// px wide scaled sheet gives 100 px frames cut at x 0, 100 and 200.
		blockWidth = img.getWidth()/3;
		blockHeight = img.getHeight();
		imageWidth = blockWidth;
		imageHeight = blockHeight;
		blinkStrip = new Bitmap[3];
		coordX = 0;
		coordY = 0;
		angle = 0;

		int start = 0;
		
		// split the sprite sheet into three animation frames
		for (int i = 0; i < 3; i++) {
			blinkStrip[i] = Bitmap
					.createBitmap(img, start, 0, blockWidth, blockHeight);
			start +=blockWidth;
		}
			img.recycle();
			
			
			p.setAntiAlias(true);
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	public boolean getVisible() {
		return isVisible;
	}
	public int getAngle() {
		return angle;
	}

	/**
	 * Built fresh from the current coordinates, so unlike rect it follows setX and increaseX.
	 */
	public Rect getRect(){
		return new Rect((int)coordX, (int)coordY, (int)coordX+getDrawingWidth(), (int)coordY+getDrawingHeight());
	}

	/**
	 * A non-zero angle also starts flying; a positive angle turns mirroring on, a negative one
	 * turns it off, and zero leaves both flying and mirroring unchanged.
	 */
	public void setAngle(int angle) {
		this.angle = angle;
		if (angle != 0){
			fly();
		}
		if (angle > 0) {
			scaling = true;
		}
		if (angle < 0) {
			scaling = false;
		}
	}

	public void setRotateFromCenter(boolean rot) {
		rotateFromCenter = rot;
	}

	public void setSelected(boolean se) {
		selected = se;
	}
	/**
	 * A null point keeps the current position but still rebuilds rect.
	 */
	public void setPoints(Point point) {
		
		if(point != null){
			this.coordX = point.x;
			this.coordY = point.y;
		}

		if(img != null)
			this.rect = new RectF(coordX, coordY, coordX + getDrawingWidth(), coordY + getDrawingHeight());
	}
	

	public void setPoints(float coordX, float coordY) {
		this.coordX = coordX;
		this.coordY = coordY;
		if(img != null)
			this.rect = new RectF(coordX, coordY, coordX + getDrawingWidth(), coordY + getDrawingHeight());
	}

	public void drawBitmap(Canvas canvas) {
		try {
			if (!isVisible)
				return;
			if(isDead){
				pointer = 0;
				angle = 0;
			}
			// The destination box is one frame in size at the current position; the frame bitmap
			// is stretched to fill it.
			Rect sr = new Rect((int) (coordX), (int) (coordY), (int) (coordX
					+ blockWidth), (int) (coordY + blockHeight));
			
			// save is paired with the restore below under the same condition, so the canvas stack
			// stays balanced whether or not a transform is applied.
			if (angle != 0 || scaling) {
				canvas.save();
			}
			if (angle != 0) {
				// The pivot is the frame centre, or its lower right corner when rotateFromCenter
				// is off; e.g. a 100 by 60 frame at (40, 20) pivots at (90, 50) or (140, 80).
				if (rotateFromCenter)// rotate from center
					canvas.rotate(angle,
							coordX + blockWidth / 2,
							coordY + blockHeight / 2);
				else
					// rotate from lower right corner
					canvas.rotate(angle,
							coordX + blockWidth,
							coordY + blockHeight);


			}
			
			// Scaling x by -1 about the centre flips the sprite horizontally in place.
			if (scaling) {
				canvas.scale(-1.0f, 1.0f, coordX + ((blockWidth / 2)), coordY
						+ ((blockHeight / 2)));
			}
			
			canvas.drawBitmap(blinkStrip[pointer], null, sr, p);
			if (angle != 0 || scaling) {
							canvas.restore();
						}
			
		} catch (Throwable t) {
			BeeUtil.trace("Issue paingint bee " + t);
			// On failure the canvas is restored if a transform was in play, so later drawing is
			// not left rotated or mirrored.
			try{
				if (angle != 0 || scaling) {
				canvas.restore();
				}
			}catch (Throwable e) {
			}
			
		}
		
		// The frame advances after drawing, so the next call shows the next frame; e.g. pointer 2
		// wraps to 0. When not flying the first frame is shown.
		if(flying){
			pointer++;
			pointer %= 3;
		}else
			pointer = 0;
	}

	/**
	 * Only img and the image size change; blockWidth, blockHeight and blinkStrip stay as they
	 * were, so drawBitmap keeps drawing the old frames.
	 */
	public void setBitmap(Bitmap bmp) {
		img = bmp;
		originalImage = bmp;
		imageWidth = bmp.getWidth();
		imageHeight = bmp.getHeight();
	}

	/**
	 * Same as the Bitmap overload but decodes a resource by id; any failure is swallowed.
	 */
	public void setBitmap(int bmp) {
		try{
			img = BitmapFactory.decodeResource(c.getResources(),
				bmp);
			originalImage = img;
			imageWidth = originalImage.getWidth();
			imageHeight = originalImage.getHeight();
		}catch (Throwable t) {
		}
		
		
	}

	/**
	 * Draws a grey outline round the bee's box at its current position.
	 */
	public void drawRectangle(final Canvas canvas, int x, int y, int width,int height) {

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setARGB(255, 128, 128, 128);

		RectF rect = new RectF(coordX, coordY, coordX + getDrawingWidth(), coordY
				+ getDrawingHeight());
		canvas.drawRect(rect, p);
	}

	public int getDrawingWidth() {
		return blockWidth;
	}

	/**
	 * The box is open on its left and top edges and closed on the right and bottom, so a touch
	 * exactly at coordX or coordY misses; an invisible bee never reports a touch.
	 */
	public boolean touched(MotionEvent event) {
		boolean touched = false;
		if (isVisible) {
			float x = event.getX();
			float y = event.getY();
			if ((x > coordX && x <= (coordX + getDrawingWidth())
					&& (y > coordY && y <= (coordY + getDrawingHeight())))) {
				touched = true;
			}
			else
				touched = false;
		}

		return touched;
	}

	public int getDrawingHeight() {
		return blockHeight;
	}

	public Point getPoints() {
		return new Point((int) coordX, (int) coordY);
	}

	public PointF getCenterPoint() {
		return new PointF(coordX + getDrawingWidth() / 2, coordY
				+ getDrawingHeight() / 2);
	}



	/**
	 * Returns 0 when the boxes do not overlap, otherwise the side the moving object is on, checked
	 * in the order LEFT, RIGHT, UP, DOWN, with INSIDE when none matches. A side needs the object
	 * to straddle that edge with its centre beyond it; e.g. with coordX 100, an object from x 80
	 * to 110 has centre 95 and gives LEFT. The right and bottom edges use imageWidth and
	 * imageHeight, while rect uses the drawing size.
	 */
	public short getStayPoint(Drawing movingObject) {


		RectF mr = new RectF(movingObject.getX() , movingObject.getY(), 
				movingObject.getX() +movingObject.getDrawingWidth() , movingObject.getY()+movingObject.getDrawingHeight());
		
		short place = 0x0;//none
		if(RectF.intersects(rect, mr)){

			PointF leftPoint = new PointF(movingObject.getX(), movingObject.getY());
			PointF rightPoint = new PointF(movingObject.getX()+movingObject.getDrawingWidth(), movingObject.getY()+movingObject.getDrawingHeight());
			if(leftPoint.x < coordX && (rightPoint.x)>= coordX && movingObject.getCenterPoint().x < coordX)
				place = LEFT;
			else if(leftPoint.x <= coordX+imageWidth && (rightPoint.x) > coordX+imageWidth && 
					movingObject.getCenterPoint().x > coordX+imageWidth)
				place = RIGHT;
			else if(leftPoint.y < coordY && (rightPoint.y)>= coordY && movingObject.getCenterPoint().y < coordY)
				place = UP;
			else if(leftPoint.y <= coordY+imageHeight && (rightPoint.y) > coordY+imageHeight &&
					movingObject.getCenterPoint().y > coordY+imageHeight)
				place = DOWN;
			else 
				place = INSIDE;
			
			
		}


		return place;
	}

	/**
	 * When the other bee overlaps and its left x lies within this bee's width, it is snapped above
	 * or below depending on which side of this bee's vertical midpoint its top is; e.g. with
	 * coordY 200 and imageHeight 100 the midpoint is 250, so a top of 230 moves it to 200 minus
	 * its height. A top exactly at the midpoint leaves it in place and returns false.
	 */
	public boolean isIntersectionPoint(Bee movingObject) {
		boolean isLanded = false;


		RectF mr = new RectF(movingObject.coordX , movingObject.coordY, 
				movingObject.coordX +movingObject.imageWidth , movingObject.coordY+movingObject.imageHeight);
		if(RectF.intersects(rect, mr)){
			if(movingObject.coordX >= coordX && movingObject.coordX <= coordX + imageWidth){
				if(movingObject.coordY < coordY +imageHeight/2)	{
					// setPoints also rebuilds the other bee's rect for its own later tests.
					movingObject.setPoints(movingObject.coordX, coordY - movingObject.imageHeight);
					isLanded = true;
				}
				else if(movingObject.coordY > coordY +imageHeight/2 &&movingObject.coordY <=  (coordY + imageHeight)){
					movingObject.setPoints(movingObject.coordX, coordY + imageHeight);
					isLanded = true;
				}

			}
		}
		return isLanded;
	}
	/**
	 * Same test as the Bee overload, but the box is built from the given point with ball's size,
	 * only ball.coordY is written and ball's rect is not rebuilt; returns the new y, or -1 when no
	 * snap happens.
	 */
	public int isIntersectionPoint(Point movingObject, Bee ball) {

		RectF mr = new RectF(movingObject.x , movingObject.y, 
				movingObject.x + ball.imageWidth , movingObject.y+ ball.imageHeight);
		if(RectF.intersects(rect, mr)){
			if(movingObject.x >= coordX && movingObject.x <= coordX + imageWidth){
				if(movingObject.y < coordY +imageHeight/2)	{
					ball.coordY = coordY - ball.imageHeight;
					return (int) ball.coordY;
				}
				else if(movingObject.y > coordY +imageHeight/2){
					ball.coordY = coordY + imageHeight;
					return (int) ball.coordY;
				}

			}
		}
		return -1;
	}
	
	/**
	 * Compares this bee's rect with the other bee's current box, built from its position and image
	 * size rather than its rect.
	 */
	public boolean isIntersecting(Bee movingObject) {
		boolean isIntersected = false;


		RectF mr = new RectF(movingObject.coordX , movingObject.coordY, 
				movingObject.coordX +movingObject.imageWidth , movingObject.coordY+movingObject.imageHeight);
		if(RectF.intersects(rect, mr)){
			isIntersected = true;
		}
		return isIntersected;
	}
	private void resetFlags(){
		prevX = prevY = 0;
		MOVING_DOWN = false;
		MOVING_UP = false;
		MOVING_RIGHT = false;
		MOVING_LEFT = false;
	}

	/**
	 * Since count is static, this sets the value for all bees at once.
	 */
	public void resetCountValue(){
		count = 4;
	}
	public static int getCount() {
		return count;
	}

	public void setX(float newValue){
		this.coordX = newValue;
	}
	public float getX(){
		return coordX;
	}
	public void setY(float newValue){
		this.coordY = newValue;
	}
	public float getY(){
		return coordY;
	}
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public Bitmap getBitmap() {
		return img;
	}
	
	public void setBlend(boolean b, int blend_color) {
		this.blend = b;
		this.blendColor = blend_color;
	}
	
	/**
	 * Only move events count: each axis flag records the direction relative to the previous event,
	 * and an unchanged coordinate leaves that axis as it was. prevX and prevY start at 0, so the
	 * first move reads as right and down.
	 */
	public void moveAction(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			
			if(event.getX() > prevX){
				MOVING_RIGHT = true;
				MOVING_LEFT = false;
			}
			if(event.getX() < prevX){
				MOVING_RIGHT = false;
				MOVING_LEFT = true;
			}
			if(event.getY() > prevY){
				MOVING_DOWN = true;
				MOVING_UP = false;
			}
			if(event.getY() < prevY){
				MOVING_DOWN = false;
				MOVING_UP = true;
			}
			prevX = event.getX();
			prevY = event.getY();
			rotate_resize();
		}
	}	
	private void rotate_resize(){
		selected = true;
	}



	public void increaseX(int xDif) {
		coordX += xDif;
	}
	public void increaseY(int yDif) {
		coordY += yDif;
	}
	/**
	 * Draws the bee, then a red outline and a translucent green fill over the given block, which
	 * may differ from the bee's own box; any error is swallowed.
	 */
	public void drawBitmap(final Canvas canvas, int blockX, int blockY,
			int blockWidth, int blockHeight) {
		try {
			drawBitmap(canvas);

			Paint p = new Paint();
			p.setColor(Color.RED);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(3.0f);
			Rect r = new Rect(blockX, blockY, blockX + blockWidth, blockY + blockHeight);

			canvas.drawRect(r, p);

			Paint p1 = new Paint();
			p1.setColor(Color.GREEN);
			p1.setStyle(Paint.Style.FILL);
			p1.setAlpha(100);
			Rect r1 = new Rect(blockX, blockY, blockX + blockWidth, blockY + blockHeight);

			canvas.drawRect(r1, p1);

		} catch (Throwable t) {
		}

	}


	/**
	 * ids must hold at least one id; each resource becomes one frame, unscaled unlike the
	 * constructor's frames, and the first is also decoded into img.
	 */
	public void setBlinkStrip(int[] ids) {
		blinkStrip = new Bitmap[ids.length];
		
		InputStream is = c.getResources().openRawResource(ids[0]);
		
		img = BitmapFactory.decodeStream(is);
		try { is.close(); } catch (IOException e) { }
		originalImage = img;
		for (int i = 0; i < ids.length; i++) {			
			is = c.getResources().openRawResource(ids[i]);
			blinkStrip[i]=BitmapFactory.decodeStream(is);
			try { is.close(); } catch (IOException e) { }
		}
	}
	/**
	 * While flying, each call alternates img between the first two frames via bLink; otherwise img
	 * is the first frame.
	 */
	public void blink(){
	
		if(flying){
			if(bLink){
				img = blinkStrip[0];
				bLink =false;
			}else{
				img = blinkStrip[1];
				bLink =true;
			}
		}else{
			img = blinkStrip[0];
		}
	}
	
	/**
	 * Steps by 10 degrees and keeps the angle between 10 and 360; e.g. 350 stepped up gives 0,
	 * which becomes 360, and 10 stepped down also becomes 360.
	 */
	public void horizontalAngle(boolean inc){
		if(inc){
			angle = (angle+10)%360;
		}else
			angle -= 10;
		
		if(angle <= 0)
			angle = 360;
	}
	public void fly(){
		flying = true;
	}
	
	public void dontFly(){
		flying =false;
	}
	
	/**
	 * The dead image is a single frame, so blockWidth takes its full width; it replaces frame 0,
	 * which drawBitmap stays on once isDead is set.
	 */
	public void die() {
		InputStream is = c.getResources().openRawResource(R.drawable.bee_dead);
		img = BitmapFactory.decodeStream(is);
		try { is.close(); } catch (IOException e) { }
		
		img = BeeUtil.getBitmapForScreen(img, BeeUtil.canvasWidth,BeeUtil.canvasHeight);
		
		originalImage = img;

		blockWidth = img.getWidth();
		blockHeight = img.getHeight();
		
		blinkStrip[0] = img;
		isDead = true;
	}
}
