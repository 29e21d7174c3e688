/*
 * Shares a message and a JPEG image through apps chosen by name. call reads an app-name fragment,
 * a message and an image path from its arguments. It then queries the activities that accept
 * ACTION_SEND of image/jpeg and builds one package-targeted intent for each activity whose package
 * or class name contains the fragment. Each intent carries the message and a MediaStore content
 * Uri for the image. A chooser then opens with the first intent as primary, and the outcome is
 * reported to ActionScript as a complete or error status event.
 */
package zenvanex.ane.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PostFunction implements FREFunction {
    
    
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        try {
            String nameApp = args[0].getAsString();
            String message = args[1].getAsString();
            String imagePath = args[2].getAsString();

            
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("image/jpeg");
            
            List<ResolveInfo> resInfo = context.getActivity().getPackageManager().queryIntentActivities(i, 0);
            if(!resInfo.isEmpty()){
                for(ResolveInfo resolveInfo : resInfo){
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");
                    
                    String packageName = resolveInfo.activityInfo.packageName.toLowerCase();
                    String appName = resolveInfo.activityInfo.name.toLowerCase();

                    Log.d("SimpleIntent", packageName + "," + appName);
                    
                    // Both names are lowercased but nameApp is not, so the fragment must be
                    // lowercase: "mail" matches com.example.mail, while "Mail" matches nothing.
                    if(packageName.contains(nameApp) == false && appName.contains(nameApp) == false) {
                        continue;
                    }
                    
                    targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT, "タイトル");
                    targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, message);

                    // These steps run once per matching app, so for each match the file is made
                    // readable again and a new MediaStore row is inserted.
                    toReadable( context, imagePath );
                    Uri imageuri = addImageAsApplication(context.getActivity().getContentResolver(), imagePath);
                    Log.d("SimpleIntent", imageuri.toString());
                    targetedShare.putExtra(android.content.Intent.EXTRA_STREAM, imageuri);
                    // Grants the receiving app access to the content Uri.
                    targetedShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetedShare.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    targetedShare.setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                    
                } 
                // With matches [A, B, C], A becomes the chooser's main intent and B and C are
                // offered as initial intents. With no match the list is empty, so remove(0) throws
                // IndexOutOfBoundsException and the catch sends an error event.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "選択して下さい");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.getActivity().startActivity(chooserIntent);
            }
            
            // Also sent when no activity handles image/jpeg at all, in which case no chooser is
            // shown.
            context.dispatchStatusEventAsync("complete", "");
            
        } catch(Exception e) {
            e.printStackTrace();
            context.dispatchStatusEventAsync("error", e.getMessage());
        }
        
        return null;
    }

    private void toReadable(final FREContext context, final String imagePath){
        // With ownerOnly set to false, the file becomes readable by every app, not only this one.
        new File(imagePath).setReadable( true, false );
    }

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Registers the file in the external images table and returns the content Uri of the new row.
     * DATE_TAKEN is set to the current time in milliseconds.
     */
    public static Uri addImageAsApplication(ContentResolver cr, String filePath) {
        final File file = new File(filePath);
        final long dateTaken = System.currentTimeMillis();
        final String filename = file.getName();
        final String mimeType = "image/jpeg";

        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        values.put(MediaStore.Images.Media.DATA, filePath);//ファイルパス

        return cr.insert(IMAGE_URI, values);
    }

    public static void copyFile(String srcFilePath, String dstFilePath) {
        final File src = new File(srcFilePath);
        final File dst = new File(dstFilePath);
        // Create the parent directories, not the destination file itself.
        final File dstParent = dst.getParentFile();
        if (dstParent != null) {
            dstParent.mkdirs();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            byte[] buf = new byte[4096];
            int read = 0;
            // Copies in 4096-byte chunks until read returns -1; a 10000-byte file takes reads of
            // 4096, 4096 and 1808 bytes.
            while (-1 != (read = is.read(buf))) {
                os.write(buf, 0, read);
            }
        } catch (final Exception e) {
            // Any open or copy failure is rethrown unchecked once the finally block has closed
            // whichever streams were opened. Failures while closing are only printed.
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
