/*
 * Draws a vertical strip of index letters, taken from a string array resource, and reports which
 * letter a finger is over. onSizeChanged sets the row height that both onDraw and
 * dispatchTouchEvent use, so touches map to the same rows that are drawn. When a touch moves onto
 * a new valid row, the view notifies the listener, updates the optional toast text view and
 * redraws with that letter highlighted. Lifting or cancelling the touch clears the highlight and
 * hides the toast.
 */
package com.velberia.mail.compose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * Index  View
 */
public class AlphabetBar extends View {

	/**
	 * -1 means no letter is highlighted. ACTION_UP or ACTION_CANCEL sets it back to -1.
	 */
	private int choose = -1;
	private int mHeight, mWidth;
	/**
	 * Height of one letter row, found by splitting the view height into length + 1 rows with
	 * integer division; for example, 540 px with 26 letters gives 20, which leaves spare space
	 * below the last letter.
	 */
	private int mSingleHeight;
	private int mTextSize;
	private String[] mIndexChars = new String[0];
	private TextView mAlphabetToast;
	private Paint paint = new Paint();
	private Context mContext;
	private Paint.FontMetrics fontMetrics;

	public AlphabetBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mIndexChars = context.getResources().getStringArray(R.array.alphabet_chars);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context
                .getResources().getDisplayMetrics());
		paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setFakeBoldText(true);
        // The metrics are captured once from the bold 10sp paint. onDraw resets the paint on each
        // pass, but the highlight circle still uses these stored values.
        fontMetrics = paint.getFontMetrics();
	}

	public void setAlphabetToast(TextView textView) {
		mAlphabetToast = textView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
		mWidth = w;
		mSingleHeight = (mHeight / (mIndexChars.length + 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mIndexChars.length; i++) {
			paint.setColor(Color.parseColor("#999999"));
			paint.setAntiAlias(true);
            paint.setTextSize(mTextSize);
            float x = mWidth / 2 - paint.measureText(mIndexChars[i]) / 2;
            // This is the text baseline, so letter i sits at the bottom of row i; with a row
            // height of 20, letter 0 has its baseline at 20.
            float y = mSingleHeight * i + mSingleHeight;
			if (i == choose) {
				paint.setColor(Color.parseColor("#f0f0f0"));
				// Ascent is negative, so adding half of descent + ascent moves up from the
				// baseline to about the middle of the glyph. The radius is the text height, capped
				// at half the view width.
				canvas.drawCircle(mWidth / 2, mSingleHeight * (i + 1) + (fontMetrics.descent + fontMetrics.ascent) / 2,
                        Math.min(mWidth / 2, -(fontMetrics.descent + fontMetrics.ascent)), paint);
				paint.setColor(Color.parseColor("#333333"));
				paint.setFakeBoldText(true);
			}
			canvas.drawText(mIndexChars[i], x, y, paint);
			// The reset clears the highlight color and bold so they don't carry over to the next
			// letter; text size and anti-aliasing are set again at the top of the loop.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// The index comes from the touch's row, using the same row height as onDraw. For example,
		// height 540 with 26 letters and y 270 gives 13. The cast truncates toward zero, so a touch
		// slightly above the top still gives 0. Indexes out of range are ignored below.
		final int c = (int) (y / mSingleHeight);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			choose = -1;
			invalidate();
			if (mAlphabetToast != null) {
				mAlphabetToast.setVisibility(INVISIBLE);
			}
			break;

		default:
			// Only a move onto a different row that is in range notifies the listener and updates
			// the toast, so moving within one row fires nothing.
			if (oldChoose != c) {
				if (c >= 0 && c < mIndexChars.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(mIndexChars[c]);
					}
					if (mAlphabetToast != null) {
						mAlphabetToast.setText(mIndexChars[c]);
						mAlphabetToast.setVisibility(VISIBLE);
					}
					choose = c;
					invalidate();
				}
			}
			break;
		}
		// Every event is consumed, so the view keeps getting the move and up events of the
		// gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
