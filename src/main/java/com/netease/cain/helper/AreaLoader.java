/*
 * Builds a three-level area hierarchy from the bundled areas.json asset and hands it out through a
 * lazily created singleton. The JSON holds an "Areas" array of single-key objects. Each key names
 * a top-level entry whose array holds more single-key objects, and their arrays hold plain
 * strings. These become CategoryTree, CategoryGroup and CategoryItem nodes in that order. The
 * constructor takes the context from MyApplication and parses at once, and getAreas parses again
 * only while the result is still null.
 */
package com.netease.cain.helper;

import android.content.Context;

import com.netease.cain.bean.category.CategoryGroup;
import com.netease.cain.bean.category.CategoryItem;
import com.netease.cain.bean.category.CategoryTree;
import com.netease.cain.common.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaLoader {

    private Context context;
    /**
     * Stays null until a parse finishes without an I/O or JSON error, so after a failed parse the
     * next getAreas call tries again.
     */
    private List<CategoryTree> areas;

    public List<CategoryTree> getAreas() {
        if (areas == null) {
            loadAreas();
        }
        return areas;
    }

    private AreaLoader() {
        context = MyApplication.getInstance().getApplicationContext();
        loadAreas();
    }

    /**
     * Reads the whole asset into one string before parsing; readLine drops line breaks, which JSON
     * does not need between tokens. The list is built in a local and assigned to areas only at the
     * end, so a JSONException part way through leaves areas unchanged.
     */
    private void loadAreas() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("areas.json")));
            String temp;
            StringBuffer sb = new StringBuffer();
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            String areasJson = sb.toString();
            try {
                JSONObject jsonObject = new JSONObject(areasJson);
                JSONArray provinces = jsonObject.getJSONArray("Areas");
                List<CategoryTree> area0 = new ArrayList<>();
                for (int i = 0; i < provinces.length(); i++) {
                    JSONObject province = provinces.getJSONObject(i);
                    // keys().next() takes one key of each object, so any further keys in the same
                    // object are ignored. An empty object makes next() throw
                    // NoSuchElementException, which neither catch block handles, so it leaves this
                    // method.
                    String proName = province.keys().next();
                    List<CategoryGroup> cities = new ArrayList<>();
                    JSONArray pros = province.getJSONArray(proName);
                    for (int j = 0; j < pros.length(); j++) {
                        JSONObject city = pros.getJSONObject(j);
                        String cityName = city.keys().next();
                        List<CategoryItem> counties = new ArrayList<>();
                        JSONArray cys = city.getJSONArray(cityName);
                        for (int k = 0; k < cys.length(); k++) {
                            String countyName = cys.getString(k);
                            counties.add(new CategoryItem(countyName));
                        }
                        cities.add(new CategoryGroup(cityName, counties));
                    }
                    area0.add(new CategoryTree(proName, cities));
                }
                areas = area0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static volatile AreaLoader instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each building one.
     */
    public static AreaLoader getInstance() {
        if (instance == null) {
            synchronized (AreaLoader.class) {
                if (instance == null) {
                    instance = new AreaLoader();
                }
            }
        }
        return instance;
    }

}
