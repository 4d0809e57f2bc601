/*
 * Builds named overlay layers of touch buttons from XML resources and keeps them in a static map
 * by name. The first createInstance call reads the touch_xml_list resource for layer names, one
 * per <xml> element. It then parses the XML resource of each name into button descriptions and
 * turns each one into an ImageButton placed at a dp offset from the layer's top-left corner. Each
 * button carries an int pair {type, param} as its tag, and its param goes to MoADisplayController
 * as a key press on touch down and as a key release on up or cancel. getTouchLayer reads the map
 * that createInstance fills, so createInstance must run first.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.xmlpull.v1.XmlPullParser;

public class MoATouchLayerCreator {
    /**
     * Set by the first createInstance call and returned unchanged on later calls.
     */
    private static MoATouchLayerCreator mInstance = null;
    /**
     * Maps each layer name read from touch_xml_list to its built layout, and is static so
     * getTouchLayer can read it without the instance; a name whose XML failed to parse maps to
     * null.
     */
    private static HashMap<String, RelativeLayout> mLayerList = null;
    
    /**
     * 内部struct
     */
    private static class TouchLayerBaseStruct{
        /**
         * Decoded from the type attribute and stored as tag[0]; the touch handler never reads it.
         */
        int mType = 0;
        /**
         * Decoded from the param attribute and stored as tag[1]; it is the value reported to
         * MoADisplayController on press and release.
         */
        int mParam = 0;
        /**
         * Offsets in dp from the layer's top-left corner, converted to px by MoADisplayInfo.DPtoPX
         * when the button is placed.
         */
        int mX = 0;
        int mY = 0;
        /**
         * Integer.decode accepts decimal, 0x hex or leading-zero octal, e.g. "0x10" gives 16 and
         * "010" gives 8; any other text is looked up as the name of a public int field of Canvas,
         * and if that fails too the wrapped error aborts parsing of the whole layer.
         */
        public void setType(String str)throws Exception {
            try {
                //まずは数値表記で試す
                mType = Integer.decode(str);
            } catch (Exception e) {
                //数値表記でなければCanvasの定数名として解釈する
                try {
                    mType = Canvas.class.getField(str).getInt(null);
                } catch (Exception e2) {
                    throw new Exception(e2);
                }
            }
        }
        /**
         * Same parsing rules as setType, applied to the param attribute.
         */
        public void setParam(String str)throws Exception {
            try {
                //まずは数値表記で試す
                mParam = Integer.decode(str);
            } catch (Exception e) {
                //数値表記でなければCanvasの定数名として解釈する
                try {
                    mParam = Canvas.class.getField(str).getInt(null);
                } catch (Exception e2) {
                    throw new Exception(e2);
                }
            }
        }
        public void setX(int x){ mX = x;}
        public void setY(int y){ mY = y;}
        /**
         * Builds a new array {type, param} each call; it becomes the button's view tag and the
         * touch handler reads index 1.
         */
        public int[] getTag(){
            return new int[]{mType,mParam};
        }
        public int getX(){ return mX; }
        public int getY(){ return mY; }
    }
    
    /**
     * 通常ボタン用ストラクト
     */
    private static class TouchLayerNormalButtonStruct extends TouchLayerBaseStruct{
        /**
         * Drawable ids looked up by name in the app package; getIdentifier returns 0 when no
         * drawable of that name exists.
         */
        int mResID;
        int mPressResID;
        public void setResString(String string){
            Resources resources = MoAActivity.getInstance().getResources();
            mResID = resources.getIdentifier(string, "drawable", MoAActivity.getInstance().getPackageName());
        }
        public void setPressResString(String string){
            Resources resources = MoAActivity.getInstance().getResources();
            mPressResID = resources.getIdentifier(string, "drawable", MoAActivity.getInstance().getPackageName());
        }
        public int getResID(){ return mResID; }
        public int getPressResID(){ return mPressResID; }
    }
    /**
     * 透明ボタン用ストラクト
     */
    private static class TouchLayerInvisibleButtonStruct extends TouchLayerBaseStruct{
        /**
         * Size in dp; each stays 0 if its <w> or <h> element is absent.
         */
        int mW = 0;
        int mH = 0;
        public void setW(int w){ mW = w; }
        public void setH(int h){ mH = h; }
        public int getW(){ return mW; }
        public int getH(){ return mH; }
    }
    
    /**
     * 拡張ImageButton
     */
    private static class TouchLayerImageButton extends ImageButton{
        public TouchLayerImageButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    
        public TouchLayerImageButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    
        public TouchLayerImageButton(Context context) {
            super(context);
        }
        
        /**
         * Passes each event to ImageButton first so the pressed-state drawable still switches,
         * then consumes ACTION_DOWN as a key press and ACTION_UP or ACTION_CANCEL as a key
         * release; other actions such as moves keep ImageButton's own result.
         */
        @Override
        public boolean onTouchEvent(MotionEvent me) {
            boolean ret;
            
            if(me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL){
                super.onTouchEvent(me);
                // The tag must be the int[] set when the layer was built, with the param at index
                // 1.
                int[]tag = (int[])getTag();
                int param = tag[1];
                MoADisplayController.keyReleaseState(param);

                ret = true;
            }else if(me.getAction() == MotionEvent.ACTION_DOWN){
                super.onTouchEvent(me);
                int[]tag = (int[])getTag();
                int param = tag[1];
                MoADisplayController.keyPressState(param);
                
                ret = true;
            }else{
                ret = super.onTouchEvent(me);
            }
            return ret;
        }
    }
    
    /**
     * The map must exist before createTouchLayer runs, because that method stores every built
     * layer into it.
     */
    private MoATouchLayerCreator(){
        mLayerList = new HashMap<String, RelativeLayout>();
        createTouchLayer();
    }
    
    /**
     * インスタンス取得
     */
    public static MoATouchLayerCreator createInstance(){
        // Only the first call parses XML and builds layers; later calls return the same instance.
        if(mInstance==null){
            mInstance = new MoATouchLayerCreator();
        }
        return mInstance;
    }
    
    /**
     * タッチレイヤー取得
     */
    public static View getTouchLayer(String name){
        // Unknown names give null; needs createInstance to have run, since the map is created
        // there.
        return mLayerList.get(name);
    }
    
    /**
     * タッチレイヤー生成
     */
    public void createTouchLayer(){
        MoAActivity act = MoAActivity.getInstance();
        Resources resources = act.getResources();
        // The list resource names the layers to build, e.g. <xml>pad</xml> adds "pad".
        XmlPullParser parser = resources.getXml(R.xml.touch_xml_list);

        List<String>xmlList= new ArrayList<String>();

        try {
            while (true) {
                int status = parser.next();
                if (status == XmlPullParser.END_DOCUMENT)break;
                switch (status) {
                    case XmlPullParser.START_TAG :
                        String name = parser.getName();
                        if (name.equals("xml")) {
                            // Steps to the element's text node so getText returns the layer name.
                            parser.next();
                            xmlList.add(parser.getText());
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("MoATouchLayerCreator", "Illegal grammar XML : touch_xml_list");
            // On a parse error no layer is built at all, not even for names read before the error.
            return;
        }
        
        //タッチレイヤ生成
        for(String xmlName : xmlList){
            // Each name is built on its own, so a failing layer stores null without stopping the
            // others; a repeated name is rebuilt and replaces the earlier entry.
            mLayerList.put(xmlName, createTouchLayer(xmlName));
        }
    }
    
    
    private RelativeLayout createTouchLayer(String layerName){
        MoAActivity act = MoAActivity.getInstance();
        RelativeLayout relativeLayout = new RelativeLayout(act);
        
        Resources resources = act.getResources();
        // The layer name must match the name of an XML resource in the app package.
        int resID = resources.getIdentifier(layerName, "xml", MoAActivity.getInstance().getPackageName());
        XmlPullParser parser = resources.getXml(resID);
        List<TouchLayerBaseStruct> btnLists = new ArrayList<TouchLayerBaseStruct>();
        // The button being read: child elements write into it, and its end tag adds it to
        // btnLists.
        TouchLayerBaseStruct attribute = null;
        
        // XMLから読み取り
        try {
            while (true) {
                int status = parser.next();
                if (status == XmlPullParser.END_DOCUMENT)break;
                switch (status) {
                    case XmlPullParser.START_TAG :
                        String name = parser.getName();
                        // Only the type and param attributes are read; any other attribute is
                        // ignored.
                        if (name.equals("button")) {
                            attribute = new TouchLayerNormalButtonStruct();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String key = parser.getAttributeName(i);
                                if(key.equals("type")){
                                    attribute.setType(parser.getAttributeValue(i));
                                }else if(key.equals("param")){
                                    attribute.setParam(parser.getAttributeValue(i));
                                }
                            }
                        }else if(name.equals("invisible_button")){
                            attribute = new TouchLayerInvisibleButtonStruct();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String key = parser.getAttributeName(i);
                                if(key.equals("type")){
                                    attribute.setType(parser.getAttributeValue(i));
                                }else if(key.equals("param")){
                                    attribute.setParam(parser.getAttributeValue(i));
                                }
                            }
                        }else if(name.equals("normal_image")) {
                            // This cast and the one for press_image need the element inside a
                            // <button>; inside an <invisible_button> the ClassCastException is
                            // caught below and the whole layer is dropped.
                            parser.next();
                            ((TouchLayerNormalButtonStruct)attribute).setResString(parser.getText());
                        }else if(name.equals("press_image")) {
                            parser.next();
                            ((TouchLayerNormalButtonStruct)attribute).setPressResString(parser.getText());
                        }else if(name.equals("x")) {
                            // Parsed as plain decimal, unlike type and param, e.g. <x>16</x> puts
                            // the button 16 dp from the left edge.
                            parser.next();
                            attribute.setX(Integer.valueOf(parser.getText()));
                        }else if(name.equals("y")) {
                            parser.next();
                            attribute.setY(Integer.valueOf(parser.getText()));
                        }else if(name.equals("w")) {
                            // This cast and the one for h need the element inside an
                            // <invisible_button>, the reverse of the image elements.
                            parser.next();
                            ((TouchLayerInvisibleButtonStruct)attribute).setW(Integer.valueOf(parser.getText()));
                        }else if(name.equals("h")) {
                            parser.next();
                            ((TouchLayerInvisibleButtonStruct)attribute).setH(Integer.valueOf(parser.getText()));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    // Adding at the end tag lists a button after all its children are read, in
                    // document order, which is also the order views are added and so the order
                    // they are drawn.
                    case XmlPullParser.END_TAG:
                        String name2 = parser.getName();
                        if (name2.equals("button") || name2.equals("invisible_button")) {
                            btnLists.add(attribute);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.v("DoATouchLayerCreator", "Illegal grammar XML : " + layerName);
            e.printStackTrace();
            // Returns null, so createTouchLayer() stores null for this name.
            return null;
        }
        
        // 読み取った設定からボタンを生成してレイヤーに配置する
        for(TouchLayerBaseStruct struct : btnLists){
            TouchLayerImageButton btn = new TouchLayerImageButton(act);
            btn.setTag(struct.getTag());
            
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
            // Anchoring to the parent's top-left makes the margins act as absolute x and y
            // positions.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(MoADisplayInfo.DPtoPX(struct.getX()), MoADisplayInfo.DPtoPX(struct.getY()), 0, 0);
            btn.setLayoutParams(layoutParams);

            if(struct instanceof TouchLayerNormalButtonStruct){
                // The pressed entry must come before the empty state set, because
                // StateListDrawable uses the first matching entry and an empty set matches every
                // state.
                StateListDrawable d = new StateListDrawable();
                d.addState(new int[]{android.R.attr.state_pressed}, resources.getDrawable(
                        ((TouchLayerNormalButtonStruct)struct).getPressResID()));
                d.addState(new int[]{}, resources.getDrawable(((TouchLayerNormalButtonStruct)struct).getResID()));
                btn.setBackgroundDrawable(d);
            }else if(struct instanceof TouchLayerInvisibleButtonStruct){
                // With no drawable, the button's size comes only from min and max width and height
                // set to the same px value, and its transparent background keeps it unseen.
                int w = MoADisplayInfo.DPtoPX(((TouchLayerInvisibleButtonStruct)struct).getW());
                int h = MoADisplayInfo.DPtoPX(((TouchLayerInvisibleButtonStruct)struct).getH());
                btn.setMinimumWidth(w);
                btn.setMaxWidth(w);
                btn.setMinimumHeight(h);
                btn.setMaxHeight(h);
                btn.setBackgroundColor(Color.TRANSPARENT);
            }
            
            relativeLayout.addView(btn);
        }
        return relativeLayout;
    }
}
