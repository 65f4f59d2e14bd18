/*
 * Shows a full-screen dialog in which a MyCropView crops a picture, and reports the result to a
 * CropListener. show() inflates a separate BaseDialog-styled dialog, wires the back and confirm
 * buttons, and keeps both the inner dialog and the crop view in fields. setCropPicture,
 * getCroppedBitmap and closeDialog all use those fields, so they work only after show(). Back
 * reports -2 with no bitmap and confirm reports -1 with the cropped bitmap; both then close the
 * inner dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.view.MyCropView;

public class CropDialog extends Dialog implements View.OnClickListener{
    /**
     * This inner dialog, not the Dialog this class extends, is the one shown and closed.
     */
    private Dialog dialog;
    private Context context;
    private CropListener listener;
    AppCompatImageView confirmButton;
    MyCropView cropView;

    public interface CropListener{
        void onResult(int result,Bitmap bitmap);
    }

    public CropDialog(Context context) {
        super(context);
        this.context = context;
    }

    public Bitmap getCroppedBitmap(){
        return cropView.getCroppedBitmap();
    }

    public void closeDialog(){
        dialog.dismiss();
    }
    /**
     * Needs a laid-out cropView: with a zero view size the computed width or height is 0, which
     * Bitmap.createScaledBitmap rejects with an IllegalArgumentException.
     */
    public void setCropPicture(Bitmap bitmap,boolean crop,float scale){
        // Scale to the view's width, keeping the aspect ratio; a picture too tall for that is
        // scaled to the view's height instead
        int height =  cropView.getWidth()*1.0f/bitmap.getWidth() * bitmap.getHeight() > cropView.getHeight()?cropView.getHeight():(int) (cropView.getWidth()*1.0f/bitmap.getWidth() * bitmap.getHeight());
        // For a 1080x1200 view, a 2000x1000 bitmap becomes 1080x540, while 2000x3000 computes 1620
        // and is clamped to 800x1200.
        int width = height == cropView.getHeight() ? (int) (cropView.getHeight()*1.0f/bitmap.getHeight() * bitmap.getWidth()) : cropView.getWidth();
        // Passing true asks for filtered scaling, which smooths the resized picture.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,width,height,true);
        // The crop flag and scale are passed to the crop view unchanged.
        cropView.setPic(bitmap1,crop,scale);
    }
    public void setListener(CropListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.getback:
                listener.onResult(-2,null);
                dialog.dismiss();
                break;
            case R.id.determine:
                // The cropped bitmap is taken before the dialog is dismissed, while the crop view
                // still holds the picture.
                listener.onResult(-1,getCroppedBitmap());
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void show() {
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog =
                new Dialog(context, R.style.BaseDialog);
        Window window =dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        @SuppressLint("InflateParams") 
        View view = inflater.inflate(R.layout.activity_album,null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.getback).setOnClickListener(this);
        confirmButton = view.findViewById(R.id.determine);
        confirmButton.setOnClickListener(this);
        this.cropView = view.findViewById(R.id.myCropView);
        // Only outside touches are blocked; cancelable is not turned off, so the back key can
        // still close the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Stored only after showing, so calling closeDialog before show() dereferences a null
        // field.
        this.dialog = dialog;

    }

}
