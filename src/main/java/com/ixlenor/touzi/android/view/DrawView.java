/*
 * Draws a shutter bitmap centred on a tap point, a two-segment leader line and a filled rectangle
 * for text onto a canvas passed in by the caller. setLocationByClick works out every position from
 * the tap and the host view's size. drawMe paints only after setShow(true). Which way the leader
 * and box extend depends on which half of the view was tapped.
 */
package com.ixlenor.touzi.android.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class DrawView {
	//标注用的根线
	private final int LINE1_LEN = 40;
	private final int LINE2_LEN = 100;
	//文字方框的属性
	private final int LINE_REC_SPACE = 10;
	private final int REC_LEFT_RIGHT_PADDING  = 10;
	private final int REC_HEIGHT = 100;
	
	
	private Bitmap shootBitMap;
	private int shootLeft,shootTop;
	private int shootWidth,shootHeight;
	Paint linePaint = null;
	
	//是否描绘快门和标注
	private boolean isShow = false;
	
	//两根标注线的三个端点
	private int lineX1,lineY1,lineX2,lineY2,lineX3,lineY3;
	
	//文字,背景算一个矩形来处理
	private Rect rect;

	public DrawView(Resources res, int srcId) {
		shootBitMap = ((BitmapDrawable)res.getDrawable(srcId)).getBitmap();
		shootWidth = shootBitMap .getWidth();
		shootHeight = shootBitMap.getHeight();
		
		linePaint = new Paint();
		linePaint.setStrokeWidth(2);
		linePaint.setTextSize(12);
		linePaint.setColor(res.getColor(android.R.color.holo_blue_dark));
		
		rect = new Rect();
	}
	
	/**
	 * 描绘自己
	 * @param canvas
	 */
	public void drawMe(Canvas canvas){
		if(isShow){
			//画快门			
			canvas.drawBitmap(shootBitMap, shootLeft, shootTop, null);
			//两根相连的标注线
			canvas.drawLine(lineX1,lineY1,lineX2,lineY2, linePaint);
			canvas.drawLine(lineX2,lineY2,lineX3,lineY3,linePaint);
			
			//画文字的背景
			canvas.drawRect(rect, linePaint);
			
			
		}
	}
	
	public void setLocationByClick(int clickX,int clickY,View v){
		// Centres the bitmap on the tap: a 60-wide bitmap tapped at x=200 gets its left edge at
		// 170.
		shootLeft = clickX - shootWidth/2;
		shootTop = clickY - shootHeight/2;
		
		getLineLocation(clickX,clickY,v);
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	private void getLineLocation(int clickX,int clickY,View v){
			
		//View的长宽可以用来判断它在屏幕的位置(上,下,左,右)
		int viewWidth = v.getWidth();
		int viewHeight = v.getHeight();
		/*-------------------------------------------------------------
		 * 文字在左边
		 -------------------------------------------------------------*/
		if(clickX > viewWidth/2){
			//第一节的起点在快门图片的左边缘
			lineX1 = clickX - shootWidth/2;
			lineY1 = clickY;
			
			// In the lower half the first segment rises 40 px diagonally and the box sits above
			// it. In the upper half it descends and the box sits below.
			if(clickY > viewHeight/2){//在屏幕的下半部分
				lineX2 = lineX1 - LINE1_LEN;
				lineY2 = lineY1 - LINE1_LEN;									
				getRecXYAboveTheLine(viewWidth);	
			}else{//在屏幕的上半部分:
				lineX2 =lineX1 - LINE1_LEN;
				lineY2 =lineY1+LINE1_LEN;
				getRecXYBelowTheLine(viewWidth);	
			}//clickY判断的尾巴
			
			// The second segment is horizontal and 100 px long, starting at the bend point.
			lineX3 = lineX2 - LINE2_LEN;
			lineY3 = lineY2;
		}
		/*-------------------------------------------------------------
		 * 文字在右边
		 -------------------------------------------------------------*/
		else{
			//第一节的起点在快门图片的右边缘
			lineX1 = shootWidth/2 + clickX;
			lineY1 = clickY;
			
			if(clickY > viewHeight/2){//在屏幕的下半部分
				lineX2 = lineX1 + LINE1_LEN;
				lineY2 = lineY1 - LINE1_LEN;			
				getRecXYAboveTheLine(viewWidth);
			}else{//在屏幕的上半部分
				lineX2 =lineX1 + LINE1_LEN;
				lineY2 =lineY1 + LINE1_LEN;
				
				getRecXYBelowTheLine(viewWidth);
			}
			
			lineX3 = lineX2 + LINE2_LEN;
			lineY3 = lineY2;
		}
		
	}
	private void getRecXYAboveTheLine(int viewWidth){
		// The box spans the view width minus 10 px on each side and is 100 px tall. It ends 10 px
		// above the bend, so lineY2 must be set before this call.
		rect.set(LINE_REC_SPACE, lineY2-LINE_REC_SPACE-REC_HEIGHT, viewWidth-LINE_REC_SPACE, lineY2-LINE_REC_SPACE);
	}
	
	private void getRecXYBelowTheLine(int viewWidth){		
		rect.set(LINE_REC_SPACE, lineY2+LINE_REC_SPACE, viewWidth-LINE_REC_SPACE, lineY2+LINE_REC_SPACE+REC_HEIGHT);	
	}
}
