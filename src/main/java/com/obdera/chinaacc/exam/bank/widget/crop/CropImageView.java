/*
 * Shows a bitmap scaled to fit and centred, with a crop frame the user can drag or resize by its
 * corners. The frame is stored in bitmap pixels, so drawing maps it to view pixels with scale()
 * and the offsets, and touch maps view pixels back to bitmap pixels the same way. Changing the
 * bitmap, rotation or fixed-ratio setting resets the frame, and getCroppedImage cuts that frame
 * out of the current bitmap.
 */
package com.obdera.chinaacc.exam.bank.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片的控件：居中显示图片，上面是一个可拖动的裁剪框（按住框内移动，按住角改变大小），
 * 框外变暗。固定比例时裁剪框保持 aspectRatioX:aspectRatioY，否则可任意改变大小。
 * getCroppedImage 按裁剪框从原图（已旋转）中截取。
 */
public class CropImageView extends View {
    /** 不显示辅助线 */
    public static final int GUIDELINES_OFF = 0;
    /** 拖动时显示辅助线 */
    public static final int GUIDELINES_ON_TOUCH = 1;
    /** 一直显示辅助线 */
    public static final int GUIDELINES_ON = 2;

    /**
     * The smallest width or height, in bitmap pixels, that a corner drag gives the frame.
     */
    private static final float MIN_CROP_SIZE = 40f;
    /**
     * Half the side of a corner's touch square, in dp; it is converted to bitmap pixels when a
     * touch starts.
     */
    private static final float CORNER_TOUCH_DP = 24f;

    /**
     * The image being cropped; rotateImage replaces it with a rotated copy.
     */
    private Bitmap bitmap;
    /** 裁剪框，原图坐标 */
    private final RectF cropRect = new RectF();
    /**
     * Only used while fixedAspectRatio is true.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio = false;
    private int guidelines = GUIDELINES_ON_TOUCH;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();

    /** 拖动状态：0 无，1 移动，2 左上角，3 右上角，4 左下角，5 右下角 */
    private int dragMode = 0;
    /**
     * The previous touch point in bitmap pixels, so moving the frame adds only the change since
     * the last event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStrokeWidth(1f);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Zero or negative ratios are ignored, which keeps the divisions in resetCropRect and
        // resizeCrop safe from dividing by zero.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // A new ratio resets the frame only while the ratio is fixed.
        if (fixedAspectRatio) {
            resetCropRect();
        }
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * The frame is reset both when turning the ratio on and when turning it off.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    /**
     * Setting a bitmap resets the frame with the current settings, so those settings can be made
     * before or after the bitmap arrives.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /** 图片顺时针旋转 degrees 度，裁剪框重新居中 */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        // For 90 or 270 degrees the copy's width and height swap, which is why the frame is
        // rebuilt and not kept.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The last argument turns on filtering, so the rotated pixels are smoothed.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetCropRect();
    }

    /** 按裁剪框截取的图片；没有图片时为 null */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Edges are rounded to whole pixels and kept inside the bitmap: the frame (250.4, 0,
        // 750.6, 500) becomes left 250 with width round(500.2) = 500.
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        // The width is at least 1 and no more than the pixels left to the right of left, so
        // createBitmap gets a valid region.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** 固定比例时取居中的最大比例框，否则取整张图 */
    private void resetCropRect() {
        // Before any bitmap there is nothing to fit, so the frame stays as it was.
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (fixedAspectRatio) {
            // Example: a 1000×500 bitmap at 1:1 first tries 1000×1000, which is too tall, so the
            // frame becomes 500×500 at (250, 0, 750, 500).
            float ratio = (float) aspectRatioX / aspectRatioY;
            float cropW = w;
            float cropH = w / ratio;
            if (cropH > h) {
                cropH = h;
                cropW = h * ratio;
            }
            cropRect.set((w - cropW) / 2, (h - cropH) / 2, (w + cropW) / 2, (h + cropH) / 2);
        } else {
            cropRect.set(0, 0, w, h);
        }
        invalidate();
    }

    /** 原图到控件的缩放比例（居中完整显示） */
    private float scale() {
        // Before layout the width and height are 0, so a neutral scale of 1 avoids dividing by
        // zero.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // Fit-centre: a 1000×500 bitmap in a 500×500 view gets min(0.5, 1.0) = 0.5.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    /**
     * Horizontal margin on each side; it needs a non-null bitmap, and every caller has already
     * checked for one.
     */
    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        float dx = offsetX();
        float dy = offsetY();
        // Where the scaled bitmap lands in view pixels; in the example above it spans y 125 to
        // 375.
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        // The frame mapped from bitmap pixels to view pixels, with the same scale and offsets as
        // the image.
        RectF crop = new RectF(dx + cropRect.left * scale, dy + cropRect.top * scale,
                dx + cropRect.right * scale, dy + cropRect.bottom * scale);
        // Four bands darken the image around the frame: full-width bands above and below, and side
        // bands only between the frame's top and bottom, so no area is darkened twice.
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);
        canvas.drawRect(crop, borderPaint);
        // In touch mode the thirds lines show only while a drag is running.
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && dragMode != 0)) {
            // i = 1 and 2 draw the lines at one third and two thirds, splitting the frame into a
            // 3×3 grid.
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, guidelinePaint);
                canvas.drawLine(crop.left, y, crop.right, y, guidelinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the view takes no touches, which also keeps offsetX and offsetY from
        // being used without a bitmap.
        if (bitmap == null) {
            return false;
        }
        float scale = scale();
        // 触点换算成原图坐标
        float x = (event.getX() - offsetX()) / scale;
        // Example: with scale 0.5 and offsets (0, 125), the touch (250, 250) is the bitmap point
        // (500, 250).
        float y = (event.getY() - offsetY()) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The corner reach is converted to bitmap pixels: 24dp at density 2 and scale 0.5
                // is 96 bitmap pixels.
                dragMode = touchedPart(x, y, CORNER_TOUCH_DP * getResources().getDisplayMetrics().density / scale);
                lastX = x;
                lastY = y;
                invalidate();
                // A touch that misses the frame returns false, so the rest of that gesture goes to
                // other views.
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                // Moving uses the change since the last event, while resizing uses the absolute
                // position of the finger.
                if (dragMode == 1) {
                    moveCrop(x - lastX, y - lastY);
                } else if (dragMode > 1) {
                    resizeCrop(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Lifting, cancelling or any other action ends the drag; the redraw hides touch-only
            // guidelines.
            default:
                dragMode = 0;
                invalidate();
                return true;
        }
    }

    /**
     * Corners are tested before the inside of the frame, so a touch near a corner resizes it even
     * though the point is also inside.
     */
    private int touchedPart(float x, float y, float radius) {
        // The test region is a square of side 2 × radius around each corner, not a circle.
        if (near(x, y, cropRect.left, cropRect.top, radius)) {
            return 2;
        } else if (near(x, y, cropRect.right, cropRect.top, radius)) {
            return 3;
        } else if (near(x, y, cropRect.left, cropRect.bottom, radius)) {
            return 4;
        } else if (near(x, y, cropRect.right, cropRect.bottom, radius)) {
            return 5;
        } else if (cropRect.contains(x, y)) {
            return 1;
        }
        return 0;
    }

    /**
     * Uses separate horizontal and vertical distances, giving a square hit area.
     */
    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.abs(x - px) <= radius && Math.abs(y - py) <= radius;
    }

    /**
     * Clamps the move so the frame stays fully inside the bitmap; its size never changes here.
     */
    private void moveCrop(float dx, float dy) {
        // The move is limited to between -left and the room left on the right: with left 100 and
        // right 900 in a 1000 px bitmap, dx is kept within -100..100.
        dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
        dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /** 拖动的角移到 (x, y)，对角不动；固定比例时高度随宽度 */
    private void resizeCrop(float x, float y) {
        // Modes 2 and 4 drag a left corner, and modes 2 and 3 drag a top corner.
        boolean left = dragMode == 2 || dragMode == 4;
        boolean top = dragMode == 2 || dragMode == 3;
        // The opposite corner stays fixed while the dragged corner follows the finger.
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // The room from the anchor to the bitmap edge in the drag direction caps the size.
        float maxW = left ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = top ? anchorY : bitmap.getHeight() - anchorY;
        // The distance is taken as an absolute value, so dragging past the anchor still gives a
        // positive size and the frame stays on its original side.
        float w = Math.max(MIN_CROP_SIZE, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(MIN_CROP_SIZE, Math.min(maxH, Math.abs(y - anchorY)));
        // With a fixed ratio the height follows the width; at 4:3 a width of 400 gives a height of
        // 300.
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            h = w / ratio;
            // If that height does not fit, the height is capped and the width is derived from it:
            // a cap of 240 at 4:3 gives 320×240.
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        // The frame is rebuilt from the anchor toward the dragged side with the chosen width and
        // height.
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
