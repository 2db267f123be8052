package com.cyletec.gift.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 刮刮卡：文字上盖一层涂层，手指划过处被刮开。
 * 开始刮时给 handler 发 what=2；刮过的长度达到 percent 倍卡片宽度时发 what=1（刮开），只发一次。
 * 消息的 data 里带着 setCallBackAtt 给的位置。
 */
public class Text_Rubbler extends TextView {

	private Handler handler;
	private int pos;
	private int coverColor;
	private float percent;
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap cover;
	private Canvas coverCanvas;
	private float lastX, lastY, scratched;
	private boolean opened;

	public Text_Rubbler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** pos：这张卡在列表中的位置；handler 收到 1（刮开）和 2（开始刮） */
	public void setCallBackAtt(int pos, Handler handler) {
		this.pos = pos;
		this.handler = handler;
	}

	/** 涂层颜色、刮的笔宽和需要刮过的长度（卡片宽度的倍数） */
	public void beginRubbler(int color, int paintWidth, float percent) {
		this.coverColor = color;
		this.percent = percent;
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeWidth(paintWidth);
		opened = false;
		scratched = 0;
		cover = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cover == null && getWidth() > 0 && getHeight() > 0) {
			cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(cover);
			coverCanvas.drawColor(coverColor);
		}
		if (cover != null) {
			canvas.drawBitmap(cover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			send(2);
			break;
		case MotionEvent.ACTION_MOVE:
			if (coverCanvas != null) {
				coverCanvas.drawLine(lastX, lastY, x, y, eraser);
			}
			scratched += Math.hypot(x - lastX, y - lastY);
			lastX = x;
			lastY = y;
			if (!opened && scratched >= percent * getWidth()) {
				opened = true;
				send(1);
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void send(int what) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.getData().putInt("data", pos);
			handler.sendMessage(msg);
		}
	}
}
