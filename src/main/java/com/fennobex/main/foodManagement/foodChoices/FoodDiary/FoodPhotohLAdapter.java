/*
 * Feeds a grid of photo cells from a list of image addresses, loading each through Universal Image
 * Loader. setPhotoList must be called before the grid asks for its count. getPhotoArrayList hands
 * out the same addresses as an ArrayList.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennobex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加食物上方照相机gridview的适配器
 *
 */
public class FoodPhotohLAdapter extends BaseAdapter {
    private List<String> photoList;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<String> photoArrayList;

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    /**
     * Refills one reused ArrayList on each call, so a list returned earlier changes when this is
     * called again; returns null while no photo list is set.
     */
    public ArrayList<String> getPhotoArrayList() {
        if (photoList == null) {
            return null;
        }
        photoArrayList.clear();
        for (String s : photoList) {
            photoArrayList.add(s);
        }
        return photoArrayList;
    }

    public FoodPhotohLAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        photoArrayList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int i) {
        return photoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Every call inflates a new cell and ignores the recycled view passed in.
        view = inflater.inflate(R.layout.activity_food_photo_griditem_addpic, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        // An empty string leaves the cell as inflated and starts no image load.
        if (photoList.get(i).equals("")) return view;
        ImageLoader.getInstance().displayImage(photoList.get(i), imageView);
        return view;
    }

}
