/*
 * Reads and writes local files and downloads from Firebase Cloud Storage. Each helper catches its
 * own exceptions and prints the stack trace, then signals failure by its return value: null for
 * the readers and false for writeObjectToFile, while copyFile gives no signal. downloadFile
 * creates the shared storage fields on first use and reports its outcome only through the listener
 * callback.
 */
package com.ixtafen.magicdoodle.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.listener.OnResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileStorageUtils {

  /**
   * Set lazily by downloadFile and reused by later calls.
   */
  static FirebaseStorage storage;
  static StorageReference storageRoot;


  public static void copyFile(String fileFr, String fileTo) {
    FileInputStream fosfrom = null;
    FileOutputStream fosto = null;
    try {
      fosfrom = new FileInputStream(new File(fileFr));
      fosto = new FileOutputStream(new File(fileTo));

      // Copies in 1 KB chunks; an IOException midway leaves a partial target file and is only
      // printed.
      byte bt[] = new byte[1024];
      int c;
      while ((c = fosfrom.read(bt)) != -1) {
        fosto.write(bt, 0, c);
        fosto.flush();
      }
    } catch (IOException e1) {
      e1.printStackTrace();
    } finally {
      if (fosfrom != null) {
        try {
          fosfrom.close();
        } catch (IOException e) {
        }
      }
      if (fosto != null) {
        try {
          fosto.close();
        } catch (IOException e) {
        }
      }
    }
  }
  static public boolean downloadFile(Context context, final String fileName, String fileDir, final OnResultListener listener,final  int progresstype, final int progressTag){

    if(storage==null || storageRoot==null){
      storage = FirebaseStorage.getInstance();
      storageRoot = storage.getReference();
    }

    // Create a reference with an initial file path and name
    StorageReference pathReference = storageRoot.child(fileDir+ File.separator+fileName);

    // The remote fileDir/fileName is stored locally at filesDir/data/fileDir/fileName, with
    // missing folders created first.
    File fileFolder = new File(context.getFilesDir().getAbsolutePath()+ File.separator +"data"+ File.separator +fileDir);

    if(!fileFolder.exists()){
      fileFolder.mkdirs();
    }
    final File localFile = new File(fileFolder.getAbsoluteFile()+File.separator +fileName);
    // The download is asynchronous. The listener is called on success and on failure, on the main
    // thread by default.
    pathReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
      @Override
      public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        // progresstype and progressTag pass through unchanged so the listener can match the result
        // to its request; the local path is sent on failure too.
        listener.onResult(true,localFile.getAbsolutePath(),progresstype,progressTag);
      }
    }).addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception exception) {
        listener.onResult(false,localFile.getAbsolutePath(),progresstype,progressTag);
      }
    });

    // Returns before the download completes, and always false; the real result arrives only
    // through the listener.
    return false;
  }

  /**
   * Java deserialization of one object; a missing file, an I/O error or an unknown class each
   * yields null.
   */
  static public Serializable readObjectFromFile(String filePath){
    FileInputStream fileInput=null;
    ObjectInputStream objectInput=null;
    try {
      fileInput= new FileInputStream(filePath);
      objectInput = new ObjectInputStream(fileInput);
      Object object = objectInput.readObject();
      return  (Serializable)object;
    } catch (FileNotFoundException e) {

      e.printStackTrace();
    } catch (IOException e) {

      e.printStackTrace();
    } catch (ClassNotFoundException e) {

      e.printStackTrace();
    } finally {
      // Both streams get a close attempt even if the first close throws.
      if(fileInput != null){
        try {
          fileInput.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }
      if(objectInput != null){
        try {
          objectInput.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Reads an asset as UTF-8 text and appends "\n" after every line, the last included; any failure
   * returns null.
   */
  static public  String readAssetText(Context context,String fileName){
    InputStream is=null;
    InputStreamReader isr=null;
    BufferedReader br=null;
    try {
      is = context.getAssets().open(fileName);
      isr = new InputStreamReader(is, "UTF-8");
      br = new BufferedReader(isr);
      StringBuilder result = new StringBuilder();
      String line;
      while ((line = br.readLine()) != null) {
        result.append(line).append("\n");
      }
      return result.toString();
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      if(is != null){
        try {
          is.close();
        } catch (IOException e) {
        }
      }
      if(isr != null){
        try {
          isr.close();
        } catch (IOException e) {
        }
      }
      if(br != null){
        try {
          br.close();
        } catch (IOException e) {
        }
      }
    }
    return null;
  }


  /**
   * Creates or overwrites filePath with the serialized object and returns true only if writing and
   * flushing succeed; any exception, such as a non-serializable field, gives false.
   */
  static public boolean writeObjectToFile(Serializable object, String filePath){
    ObjectOutputStream objectOutputStream = null;
    FileOutputStream fileOputput = null;

    try {
      fileOputput = new FileOutputStream(new File(filePath));
      objectOutputStream = new ObjectOutputStream(fileOputput);
      objectOutputStream.writeObject(object);
      // Flushing the object stream pushes its buffered bytes into the file stream before that
      // stream is flushed and success is reported.
      objectOutputStream.flush();
      fileOputput.flush();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally{
      if(fileOputput != null){
        try {
          fileOputput.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }
      if(objectOutputStream != null){
        try {
          objectOutputStream.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }

    }

    return false;
  }
}
