/*
 * Supplies a ViewPager with one full-page image for each string in a list. Each ImageView is built
 * only when the pager asks for that position and is removed when the pager discards it. A string
 * that does not look like a local path or URI gets a fixed server address prefixed before it goes
 * to the app state's Glide loader; any other string is loaded as given. Tapping any image finishes
 * the hosting activity.
 */
package com.normera.openness.android.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.view.ImageViewTouch;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//图片详情适配器，用viewpager逐页显示图片
public class ImageDetailAdapter extends PagerAdapter {

    private List<String> viewlist;
    private Map<Integer,ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();
    private Activity mContext;
    public ImageDetailAdapter(List<String> viewlist, Activity mContext){
        this.viewlist = viewlist;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return viewlist.size();    //设置viewpager的页面数量，这里设置成viewlist的长度
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is enough to
        // match a view to its page.
        return view == object;
    }

    public ImageViewTouch getView(int position){
        return views.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageview = new ImageView(mContext);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        imageview.setLayoutParams(params);
        String url = viewlist.get(position);
        // 非本地路径时拼接服务器地址
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if(!url.startsWith(File.separator)&&!url.startsWith("file")&&!url.startsWith("content")){
                NormeraAppState.getInstance().getGlide("http://files.example:22002/" + url,imageview);
            }else{
                NormeraAppState.getInstance().getGlide(url,imageview);
            }
        }else{
            if(!url.startsWith(File.separator)&&!url.startsWith("file")){
                NormeraAppState.getInstance().getGlide("http://files.example:22002/" + url,imageview);
            }else{
                NormeraAppState.getInstance().getGlide(url,imageview);
            }
        }
        ((ViewPager) container).addView(imageview);     //将初始化好的view加载到容器中
        imageview.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mContext.finish();
            }});
        return imageview;
    }
    //销毁view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
