/*
 * Wraps one private SharedPreferences file named shpNames, with one Editor created in the
 * constructor and reused by every setter. It stores a few integer and string settings under fixed
 * keys, and it also uses keys themselves as a history of paths. setSongName(String) adds a key,
 * removeHistoryVideo drops one, and getSongNamesList returns every key that names an existing
 * file. Settings and history share one file, so the history read filters by file existence rather
 * than by key format.
 */
package com.ralbeza.mxplayervideotube.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserPref {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private HashMap<Integer, Integer> hm;
    private ArrayList<String> histValue;
    /**
     * myAList is replaced with a new list on each getSongNamesList call.
     */
    ArrayList<String> myAList=null,mySongs=null;


    public UserPref(Context context) {

        sharedPreferences = context.getSharedPreferences("shpNames", context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }
    // STORING HISTORY SONGS NAME IN SHARED PREF.
    public void setSongName(ArrayList<String> songValue) {


        // Writes entries as val0, val1 and so on, plus a size key; a list of 3 uses val0 to val2
        // and size 3. Keys left from a longer earlier list are not removed, so only size marks how
        // many belong to this list.
        for (int i = 0; i < songValue.size(); i++) {

            editor.putString("val" + i, songValue.get(i));


        }
        editor.putInt("size", songValue.size());
        // A single synchronous commit writes the whole batch.
        editor.commit();

    }
    public void setSongName(String songValue) {



            // The path itself is the key, and "s" is a placeholder value. Storing the same path
            // twice leaves one key.
            editor.putString(songValue, "s");


        editor.commit();

    }
    //delete from sharedpreference
    public void removeHistoryVideo(String key){
        // Removes any key, including a history path added by setSongName(String).
        editor.remove(key);
        editor.commit();
    }
    /**
     * These integer settings return 0 when the key was never written, and each setter commits
     * immediately.
     */
    public int getPerms() {
        return sharedPreferences.getInt("perms", 0);
    }
    public void setPerms(int perms) {
        editor.putInt("perms", perms).commit();

    }

    public void setThemeColor(String color) {
        editor.putString("color1", color).commit();

    }

    public String getThemeColor() {
        // Returns an empty string when no color has been saved.
        return sharedPreferences.getString("color1", "");
    }


    // FETCHING HISTORY SONGS NAME FROM SHARED PREF.
    public ArrayList<String> getSongNamesList() {

        myAList = new ArrayList<>();

        // Scans every entry in the file, including settings such as perms and zid. Only keys that
        // name an existing file are kept, which drops those settings unless a file or directory
        // with that name exists relative to the process working directory.
        Map<String,?> allEntries = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()){
            Log.d("map values",entry.getKey() + ": " +
                    entry.getValue().toString());

            if (isFileExist(entry.getKey().toString())){
                myAList.add(entry.getKey().toString());
            }
        }

        // Returns null, not an empty list, when nothing matches, so callers must check for null.
        if (myAList.size() != 0) {
            return myAList;
        } else
            return null;
    }
    public void setisLogin(int isLogin) {
        editor.putInt("isLogin", isLogin).commit();

    }

    public int getisLogin() {

        return sharedPreferences.getInt("isLogin", 0);
    }

    public void setZoomid(int zid) {
        editor.putInt("zid", zid).commit();
    }

    public int getZoomid() {
        return sharedPreferences.getInt("zid", 0);
    }

    public void setRatioid(int ratioid) {
        editor.putInt("ratioid", ratioid).commit();
    }

    public int getRatioid() {
        return sharedPreferences.getInt("ratioid", 0);
    }
    public void setOnRequestPerm(int onRequestPerm) {
        editor.putInt("onRequestPerm", onRequestPerm).commit();
    }

    public int getOnRequestPerm() {
        return sharedPreferences.getInt("onRequestPerm", 0);
    }
    /**
     * True for an existing file or directory; relative keys are resolved against the process
     * working directory.
     */
    private boolean isFileExist(String path) {
        File file=new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }
}
