/*
 * Draws an animated percentage ring on a transparent SurfaceView. startPlay launches a background
 * thread that waits 500 ms, then adds one to the counter and 4 degrees to the arc every 10 ms,
 * redrawing after each step until the counter reaches numCount. draw locks the holder's canvas,
 * clears it, paints a filled disc, an outline, the arc starting at the bottom, and the number with
 * a percent sign, then posts the frame. surfaceChanged also calls draw, so the current state
 * appears as soon as the surface has a size.
 */
package com.app.phoenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RingView extends SurfaceView implements SurfaceHolder.Callback,  
        Runnable {  
	 private SurfaceHolder holder;  
     
     private Thread th;  
     private boolean threadFlag;  
     private Canvas canvas;  
     private final Paint paint;  
     /**
      * This view's own sizes, recomputed on every draw.
      */
     private int innerCircle;
     private int ringWidth;
     private int center;
     /**
      * Sweep of the arc in degrees, 4 more per animation step.
      */
     private int arcValue;
     private int numValue = 0;
     /**
      * Counter value at which the drawing thread stops, 100 by default.
      */
     public int numCount = 100;
     private RectF oval ;
     /**
      * Guards startPlay and gives only the first step the 500 ms delay; run clears it once the
      * first step begins.
      */
     private boolean isfirst = true;
	 private Context context;
 	 /**
 	  * Adds 0.5 before truncating so the result rounds to the nearest pixel: 110 dp at density 1.5
 	  * gives 165.5, stored as 165.
 	  */
 	 public static int dip2px(Context context, float dpValue) {  
 	        final float scale = context.getResources().getDisplayMetrics().density;  
 	        return (int) (dpValue * scale + 0.5f);  
 	    }  

	    
     public RingView(Context _context, AttributeSet attrs)   
     {  
          super(_context, attrs);   
          context = _context;
          
          paint = new Paint();  
          paint.setAntiAlias(true);  
          //设置字体
          Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
          paint.setTypeface(font);
          holder = getHolder();// 得到SurfaceHolder对象  
          holder.addCallback(this);// 添加回调  
          this.setKeepScreenOn(true);// 保持屏幕常亮
          // Drawing on top with a translucent format lets the cleared canvas show whatever lies
          // beneath the view.
          this.setZOrderOnTop(true); // 控件显示在最前面
          getHolder().setFormat(PixelFormat.TRANSLUCENT);
     }  

        
     public RingView(Context _context)
     {  
          this(_context,null);  
     }  
     
	 /*开始*/
     public void startPlay()
     {  
         // Once run has cleared isfirst, further calls start no new thread.
         if(isfirst)
         {  
             threadFlag = true;  
             th = new Thread(this); // 创建一个绘图线程  
             th.start();  
         }  
     }  

     public void pausePlay()   
     {  
         
     }  
     private void draw()   
     {  
         try  
         {  
             canvas = holder.lockCanvas();  
             if (canvas != null)   
             {  
                 center = getWidth()/2; //获取圆心的x坐标
                 // The radius is 110 px at density 1 and 220 px at density 2; ringWidth is 0, so
                 // the outline sits on the disc's edge.
                 innerCircle= dip2px(context, 110); 
                 ringWidth= dip2px(context, 0); //圆环的宽
                 oval = new RectF();  
    	         // The oval is a square of side 2 × (innerCircle + ringWidth) around the centre;
    	         // both centre coordinates come from the width, so the ring is placed by width
    	         // alone.
    	         oval.left = (center - (innerCircle + ringWidth));    
                 oval.top = (center - (innerCircle + ringWidth));                              //上边    
                 oval.right = (center - (innerCircle + ringWidth)+(innerCircle + ringWidth)*2);   //右边  
                 oval.bottom = (center - (innerCircle + ringWidth)+(innerCircle + ringWidth)*2); //下边  
                 // Each frame is cleared to transparent before drawing, so no earlier frame shows
                 // through.
                 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                 paint.setARGB(255, 69, 227, 241);
                 paint.setStyle(Paint.Style.FILL);
                 canvas.drawCircle(center, center, innerCircle, paint);  
                 
                 paint.setARGB(255, 125, 235, 245);
                 paint.setStyle(Paint.Style.STROKE);   
                 paint.setStrokeWidth(10);
                 canvas.drawCircle(center, center, innerCircle+ringWidth, paint);  
                 //绘制圆弧
                 paint.setARGB(255, 255, 255, 255);
                 paint.setStrokeWidth(10);
                 // Android measures angles clockwise from three o'clock, so a start of 90 begins
                 // the arc at the bottom.
                 canvas.drawArc(oval, 90, arcValue, false, paint);  
                 //添加文字
                 paint.setARGB(255, 255, 255, 255);
                 paint.setStyle(Paint.Style.FILL);
                 paint.setTextAlign(Paint.Align.CENTER);
                 
                 // innerCircle is in pixels, so the small-text branch (70 for the number, 20 for
                 // the sign) is taken only up to density 1; at density 2 the radius is 220 and the
                 // 100 and 40 sizes are used.
                 if (innerCircle <= 110) {
                     paint.setTextSize(70);
                     canvas.drawText("" + numValue, center, center+25, paint);
				}
                 else {
                     paint.setTextSize(100);
                     canvas.drawText("" + numValue, center, center+40, paint);
				}
                 
                 paint.setStyle(Paint.Style.FILL);
                 paint.setTextAlign(Paint.Align.CENTER);
                 
                 if (innerCircle <= 110) {
                     paint.setTextSize(20);
                     canvas.drawText("%", center+80, center+25, paint);
				}
                 else {
                     paint.setTextSize(40);
                     canvas.drawText("%", center+100, center+40, paint);
				}
                 
             }  
         }   
         catch (Exception e)   
         {
             e.printStackTrace();
         }   
         finally   
         {  
             //数值到达 numCount 后停止绘制线程
         	 if (numValue >= numCount) {
   				threadFlag =false;
   			}
             if (canvas != null)   
                 holder.unlockCanvasAndPost(canvas);  
         }  
     }  
     @Override  
     public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)   
     {  
     
         // Runs on the thread that delivers the surface callback and draws the current counter
         // once.
         draw();  
     }  
     @Override  
     public void surfaceCreated(SurfaceHolder holder)   
     {  
     
     }
     @Override  
     public void surfaceDestroyed(SurfaceHolder holder)   
     {  
       
     
     }  

     @Override  
     public void run()   
     {  
         
         // With numCount 100, the counter needs 100 steps, about 1 s of sleeps after the 500 ms
         // start delay.
         while(threadFlag) {  
             try {  
            	 
            	if (isfirst) {
            		isfirst = false;
            		Thread.sleep(500);   				
				}
                 arcValue = arcValue + 4; 
                 numValue = numValue + 1;
                 Thread.sleep(10);  
                 
             } catch (InterruptedException e) {  
                 e.printStackTrace();  
             }  
             // draw is reached even after an InterruptedException, so a step that woke early is
             // still shown.
             draw();  
        }  
     }  
}
