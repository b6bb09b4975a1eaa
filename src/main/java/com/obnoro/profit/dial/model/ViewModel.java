/*
 * Holds one dial view: its name, item list, optional cached background and its address in the
 * packed image. viewToData turns it into a view record. ParseItemFile fills it from JSON, sets its
 * address during createBytes, and passes in its name-to-id and id-to-table-slot maps.
 */
package com.obnoro.profit.dial.model;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * 视图项
 */
public class ViewModel {
    //视图名称
    private String name = "";
    //项列表
    private List<ItemModel> itemList;

    //背景
    private Bitmap background;

    private int address;
    private int id;

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public Bitmap getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemModel> itemList) {
        this.itemList = itemList;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 将视图列表转换成数据
     */
    public byte[] viewToData(Map<String, Integer> id_map, Map<Integer, Integer> addr_map) {
        // Empty views return before either map is used, which is why createBytes can pass null for
        // both.
        if (itemList == null || itemList.isEmpty()) {
            return new byte[]{0, 0, 0, 0};
        }


        byte[] res = new byte[itemList.size() * 16 + 4];
        int i = 4;
        // Record header: byte 0 is 0x80, byte 1 is the low 8 bits of the item count, and bytes 2–3
        // stay zero.
        res[0] = (byte) 0x80;//view模式 （第一位1）
        res[1] = (byte) itemList.size();//item个数
        // 每项16字节：
        // 0 TYPE, 1 POS X, 2 POS Y, 3 WIDTH, 4 HEIGHT,
        // 5-8 资源地址, 9-10 保留, 11 图片数量, 12 单个项宽度, 13-15 PARA
        for (int c = 0; c < itemList.size(); c++) {
            ItemModel model = itemList.get(c);
            res[i++] = (byte) model.getItemType();
            res[i++] = (byte) model.getPosX();
            res[i++] = (byte) model.getPosY();
            res[i++] = (byte) model.getWidth();
            res[i++] = (byte) model.getHeight();
            // The key name + index must be present in id_map, or unboxing null throws
            // NullPointerException. The value written is the item's slot in the address table.
            int index = id_map.get(getName() + c);
            index = addr_map.get(index);
            res[i++] = (byte) (index >> 24 & 0xff);//item资源地址
            res[i++] = (byte) (index >> 16 & 0xff);
            res[i++] = (byte) (index >> 8 & 0xff);
            res[i++] = (byte) (index & 0xff);
            res[i++] = (byte) 0;//保留
            res[i++] = (byte) 0;//保留
            res[i++] = getImageCount(model);//图标数量
            // Width split by show_num, e.g. 60 / 3 = 20; a show_num of 0 throws
            // ArithmeticException.
            res[i++] = (byte) (model.getWidth() / model.getShowNum());//单个项宽度
            //动画参数
            int para = model.getPara();
            // The low three bytes of para are written little-endian, unlike the big-endian address
            // above.
            res[i++] = (byte) (para & 0xff);
            res[i++] = (byte) (para >> 8 & 0xff);
            res[i++] = (byte) (para >> 16 & 0xff);

        }

        return res;
    }

    /**
     * 获取项的图片数量
     */
    byte getImageCount(ItemModel model) {
        // Counts the entries in the item's asset folder. A plain file, an empty folder or a list
        // error all give 1, and more than 255 entries wrap when cast to byte.
        String imgPath = ParseItemFile.rootPath + model.getPath();
        String[] list = null;
        try {
            list = ParseItemFile.asset.list(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte count = 1;
        if (list != null && list.length != 0) {
            count = (byte) list.length;
        }
        Log.d("ParseItemFile", imgPath + " count " + count);

        return count;
    }


}
