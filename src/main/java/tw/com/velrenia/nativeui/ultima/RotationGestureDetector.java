package tw.com.velrenia.nativeui.ultima;

import android.view.MotionEvent;

/**
 * Detects a two-finger twist. While two fingers are down it reports, on each move, the angle in
 * degrees between the line through the fingers when the second one touched and the line through
 * them now (counter-clockwise on screen is positive, range -180..180).
 */
public class RotationGestureDetector {
	private static final int INVALID_POINTER_ID = -1;

	public interface OnRotationGestureListener {
		void OnRotation(RotationGestureDetector rotationDetector);
	}

	private final OnRotationGestureListener listener;
	private float startX1, startY1, startX2, startY2;
	private int pointerId1 = INVALID_POINTER_ID;
	private int pointerId2 = INVALID_POINTER_ID;
	private float angle;

	public RotationGestureDetector(OnRotationGestureListener listener) {
		this.listener = listener;
	}

	public float getAngle() {
		return angle;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointerId1 = event.getPointerId(event.getActionIndex());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (pointerId1 == INVALID_POINTER_ID || pointerId2 != INVALID_POINTER_ID) {
				break;
			}
			pointerId2 = event.getPointerId(event.getActionIndex());
			int i1 = event.findPointerIndex(pointerId1);
			int i2 = event.findPointerIndex(pointerId2);
			if (i1 < 0 || i2 < 0) {
				pointerId2 = INVALID_POINTER_ID;
				break;
			}
			startX1 = event.getX(i1);
			startY1 = event.getY(i1);
			startX2 = event.getX(i2);
			startY2 = event.getY(i2);
			angle = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID) {
				int m1 = event.findPointerIndex(pointerId1);
				int m2 = event.findPointerIndex(pointerId2);
				if (m1 < 0 || m2 < 0) {
					break;
				}
				angle = angleBetweenLines(startX1, startY1, startX2, startY2,
						event.getX(m1), event.getY(m1), event.getX(m2), event.getY(m2));
				if (listener != null) {
					listener.OnRotation(this);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			pointerId1 = INVALID_POINTER_ID;
			pointerId2 = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			int id = event.getPointerId(event.getActionIndex());
			if (id == pointerId1 || id == pointerId2) {
				pointerId2 = INVALID_POINTER_ID;
				if (id == pointerId1) {
					pointerId1 = INVALID_POINTER_ID;
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			pointerId1 = INVALID_POINTER_ID;
			pointerId2 = INVALID_POINTER_ID;
			break;
		}
		return true;
	}

	/**
	 * Screen y grows downwards, so the angles are taken with y negated to make counter-clockwise
	 * positive.
	 */
	private static float angleBetweenLines(float ax1, float ay1, float ax2, float ay2,
			float bx1, float by1, float bx2, float by2) {
		double a = Math.atan2(-(ay2 - ay1), ax2 - ax1);
		double b = Math.atan2(-(by2 - by1), bx2 - bx1);
		double deg = Math.toDegrees(b - a) % 360;
		if (deg < -180) {
			deg += 360;
		} else if (deg > 180) {
			deg -= 360;
		}
		return (float) deg;
	}
}
