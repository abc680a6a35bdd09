/*
 * Holds one on-screen sprite: a bitmap decoded from a resource and scaled through BeeUtil, its
 * top-left position, an optional caption, an optional alternate bitmap and an optional blend tint.
 * Callers set the screen size, then move it with moveLeft or moveDown, which wrap it around the
 * screen. drawBitmap paints the bitmap, an optional selection outline and then the caption below
 * it. Touch and overlap tests use a box sized from the current bitmap. getInteractionDirection
 * compares its center with a Bee's center to name a quadrant.
 */
package com.galderex.hummy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class Drawing {

	/**
	 * Quadrant codes returned by getInteractionDirection, which returns 0 when the centers line up
	 * on either axis.
	 */
	public static final short TOP_LEFT =3;
	public static final short BOTTOM_LEFT =1;
	public static final short BOTTOM_RIGHT =2;
	public static final short TOP_RIGHT =4;
	public static final short INSIDE = 5;
	
	private int fontstyle;
	/**
	 * Static, so every Drawing shares this value, and resetCountValue on any instance sets it to 4
	 * for all of them.
	 */
	public static int count=1;
	private Bitmap img=null;
	private float coordX=0,coordY=0;
	private int imageHeight=0, imageWidth=0; //to store height width of bitmap
	private String text="";
	private int fontHeight=16;
	int textColor=0;
	private int angle=0;
	private boolean selected=false;
	public boolean downMove=false;
	private int id;
	private boolean isHighlightable=false;
	private boolean canMove=true;
	/**
	 * Kept in step with img by setBitmap, showAlternative and resetAlternate, which each assign
	 * both.
	 */
	private Bitmap originalImage=null;
	private boolean isVisible=true;

	/*define switch values for having flower*/

	short NO=1;
	short YES=2;

	short havingFlower=YES;
	
	int actualDrawable=-1;
	int alternativeDrawable=-1;
	private Bitmap alt=null;
	boolean showingAlternate=false;
	float lastY=0;
	int screenWidth=0,screenHeight=0;
	Rect txtBounds= new Rect();
	Paint txtPaint=new Paint();
	boolean blend=false;
	int blendColor=0;
	private Context context;

	float prevX=0;
	float prevY=0;

	public int getAngle() {
		return angle;
	}

	public Drawing(Context con,int drawable,boolean movable) {

		actualDrawable=drawable;

		// -1 means no drawable: img stays null, so getDrawingWidth and getDrawingHeight report 0.
		if(drawable!=-1){

			img= BitmapFactory.decodeResource(con.getResources(),drawable);
			img=BeeUtil.getBitmapForScreen(img, BeeUtil.canvasWidth, BeeUtil.canvasHeight);

		}else{
			img=null;
		}

		originalImage=img;

		context=con;
		coordX=0;
		coordY=0;
		this.lastY=0;
		angle=0;
	}

	public boolean intersects(Rect r){
		Rect myRect=new Rect((int)coordX,(int)coordY,(int)coordX+getDrawingWidth(),(int)coordY+getDrawingHeight());
		// Rect.intersect also shrinks myRect to the overlap, but myRect is local, so only the
		// returned boolean matters.
		return myRect.intersect(r);
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public PointF getCenterPoint(){
		return new PointF(coordX+(this.getDrawingWidth()/2),this.coordY+(this.getDrawingHeight()/2));
	}

	public void setVisible(boolean f){
		isVisible=f;
	}

	public boolean isVisible(){
		return isVisible;
	}

	public void setAlternative(int drawable){

		if(drawable!=-1){
			alt=BitmapFactory.decodeResource(context.getResources(),drawable);
			alt=BeeUtil.getBitmapForScreen(alt, BeeUtil.canvasWidth, BeeUtil.canvasHeight);
		}else{
			alt=null;
		}
	}
	public void showAlternative(){
		showingAlternate=true;
		this.img=this.originalImage=alt;
	}
	public boolean isShowingAlternate(){
		return showingAlternate;
	}
	public void resetAlternate(){
		if(this.actualDrawable!=-1){
			img= BitmapFactory.decodeResource(context.getResources(),actualDrawable);
			img=BeeUtil.getBitmapForScreen(img, BeeUtil.canvasWidth, BeeUtil.canvasHeight);
			originalImage=img;
			this.showingAlternate=false;
		}
	}

	public void setSelected(boolean se){
		selected=se;
	}

	public void moveLeft(){
		coordX=coordX-5f;
		// Wraps only once the sprite is fully past the left edge. For example, with width 50, x at
		// -50 is kept, and the next step to -55 is below -50, so x jumps to screenWidth.
		if(coordX<-this.getDrawingWidth()){
			coordX=screenWidth;
		}
	}

	public void moveDown(){
		coordY=coordY+5f;
		// After the top passes screenHeight, y resets to BeeUtil.endElementY, and resetAlternate
		// puts back the original drawable.
		if(coordY>screenHeight){
			coordY=BeeUtil.endElementY;
			resetAlternate();
		}
	}

	public void setLastY(float ly){
		this.lastY=ly;
	}

	public Point getPoints(){
		return new Point((int)coordX,(int)coordY);
	}
	
	public short getInteractionDirection(Bee movingObject){
		
		float CX=this.getCenterPoint().x;
		float CY=this.getCenterPoint().y;
		float BCX=movingObject.getCenterPoint().x;
		float BCY=movingObject.getCenterPoint().y;
		
		// Screen y grows downward, so the code names where the bee's center lies relative to this
		// one. For example, this center (100,50) and bee center (80,90) give CY<BCY and CX>BCX, so
		// the result is BOTTOM_LEFT (1).
		return ((CY < BCY && CX > BCX) ? BOTTOM_LEFT: (CY < BCY && CX < BCX) ? BOTTOM_RIGHT: 
			(CY > BCY && CX > BCX)  ? TOP_LEFT: (CY > BCY && CX < BCX) ? TOP_RIGHT:(short)0);
		
	}

	public void setScreenWidth(int w){
		screenWidth=w;
	}
	public void setScreenHeight(int h){
		screenHeight=h;
	}

	public void setPoints(float x, float y) {

		this.coordX=x;
		this.coordY=y;

	}

	public void drawBitmap(Canvas canvas){
		try{
		

				Paint p=new Paint();
				Rect sr=new Rect((int)coordX, (int)coordY, (int)coordX+img.getWidth(),(int) coordY+img.getHeight());
				// save and restore are guarded by the same angle test, so the canvas state stack
				// stays balanced.
				if(this.angle!=0){
					canvas.save();
				}
				if(blend){
					p.setColor(this.blendColor);
					// LightingColorFilter multiplies each pixel channel by blendColor and then
					// adds 1.
					ColorFilter filter = new LightingColorFilter(blendColor, 1);
					p.setColorFilter(filter);
				}
					
					// A null source rectangle draws the whole bitmap into sr, which has the
					// bitmap's own size, so nothing is scaled.
					canvas.drawBitmap(img,null,sr,p);
				

				// if selected, highlight it
				if(isHighlightable){
					if(selected){
						this.drawRectangle(canvas, (int)coordX, (int)coordY, img.getWidth(), img.getHeight());
					}
				}

				//restore here
				if(this.angle!=0){
					canvas.restore();
				}

				paintText(canvas);
		}catch(Throwable t){

		}
	}

	public void setText(String txt){
		text=txt;
		// Bounds are measured once here at size 20, and paintText reuses them, so the caption must
		// be changed through this method.
		txtPaint.setTextSize(20f);
		txtPaint.getTextBounds(text, 0, text.length(), txtBounds);
		txtPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		txtPaint.setColor(Color.YELLOW);
	}

	private void paintText(Canvas canvas){
		try{
		if(text!=""){

			int theight=txtBounds.height();
			int twidth=txtBounds.width();
			// Centers the caption under the bitmap, with its baseline one text height below the
			// bottom. For example, x=100, bitmap width 60 and text width 40 give tx=100+30-20=110.
			int tx=(int) (coordX+(this.getBitmap().getWidth()/2)- twidth/2);
			int ty=(int) (coordY+getBitmap().getHeight()+theight);

			canvas.drawText(text,  tx, ty, txtPaint);

		}
		}catch(Throwable t){

		}
	}
	public boolean isSelected(){
		return this.isHighlightable ? selected: false;
	}


	public void setBitmap(Bitmap b){
		img=b;
		originalImage=b;//keep original bitmap
	}

	public void drawRectangle(Canvas c, int x, int y, int w,int h){
		Paint p=new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setARGB(255, 128, 128, 128);
		// The outline is built from coordX, coordY and the bitmap size, not from the x, y, w and h
		// arguments.
		RectF r=new RectF(coordX, coordY, coordX+img.getWidth(), coordY+img.getHeight());
		c.drawRect(r, p);
	
	}

	public int getDrawingWidth(){

		return img!=null?img.getWidth():0;
	}


	public boolean touched(MotionEvent event){

		float nx=event.getX();
		float ny=event.getY();

		// The left and top edges are excluded and the right and bottom edges are included, so a
		// touch exactly at coordX does not count.
		if((nx > coordX && nx <= coordX + img.getWidth()) && (ny > coordY && ny <= coordY + img.getHeight())){

			return true;
		}
		return false;

	}

	public int getDrawingHeight(){

		return img!=null ? img.getHeight():0;
	}

	public boolean getDownMove(){
		return downMove;
	}

	public void setDownMove(boolean state){

		downMove=state;
	}

	public void resetCountValue(){

		this.count=4;

	}

	/**
	 * get count
	 */
	public static int getCount(){
		return count;
	}

	/**
	 * set x coordinate
	 */
	public void setX(float newValue){
		coordX=newValue;
	}
	/**
	 * get x coordinate
	 */
	public float getX(){
		return coordX;
	}

	/**
	 * set y coordinate
	 */
	public void setY(float newValue){


		coordY=newValue;
	}
	/**
	 * get y coordinate
	 */
	public float getY(){

		return coordY;
	}

	public int getID() {
		return id;
	}




	public void setID(int idd) {
		this.id = idd;
	}
	
	public Bitmap getBitmap(){
		return img;
	}

	public void setFontStyle(int fontstyle){
		this.fontstyle = fontstyle;
	}

	public int getFontStyle(){
		return fontstyle;
	}
	
	public void setBlend(boolean b,int blendColor){
		// blendColor takes effect in drawBitmap only while blend is true.
		blend=b;
		this.blendColor=blendColor;
	}
}
