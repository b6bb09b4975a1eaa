/*
 * Reads a JSON list of dial items from assets into a ViewModel, then adds three empty views after
 * it. createBytes packs everything into one binary image in a fixed order. First comes a 32-byte
 * header, then RGB565 bitmap blocks (8-byte header plus 2 bytes per pixel), then a table of 4-byte
 * big-endian bitmap addresses. The view records follow, then the view count and the view
 * addresses. asset and rootPath are static and are read by ViewModel.getImageCount, so the most
 * recently built instance sets them for all. prevBitmap and the position setters act only on the
 * first view.
 */
package com.obnoro.profit.dial.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseItemFile {

    private static final String TAG = ParseItemFile.class.getSimpleName();
    /**
     * The parsed view comes first when the JSON loads, followed by three empty views; this order
     * fixes the order of view addresses in the output.
     */
    ArrayList<ViewModel> viewList = new ArrayList<>();
    //bitmap id到数据地址
    HashMap<Integer, Integer> itemAddrMap = new HashMap<>();
    //分配到的id列表地址
    HashMap<Integer, Integer> id_list_addr = new HashMap<>();
    //资源文件到id
    HashMap<String, Integer> src_id_map = new HashMap<>();
    /**
     * Static and shared with ViewModel; each new instance overwrites both values for every
     * instance.
     */
    static AssetManager asset;
    static String rootPath;

    public ParseItemFile(Context context, String rootpath) {
        asset = context.getAssets();
        this.rootPath = rootpath;

        try {
            readJson(rootpath);
            //添加三个空视图
            viewList.add(new ViewModel());
            viewList.add(new ViewModel());
            viewList.add(new ViewModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the JSON from filepath, while rootpath is only the prefix for the image paths inside
     * it.
     */
    public ParseItemFile(Context context, String rootpath, String filepath) {
        asset = context.getAssets();
        this.rootPath = rootpath;

        try {
            readJson(filepath);
            //添加三个空视图
            viewList.add(new ViewModel());
            viewList.add(new ViewModel());
            viewList.add(new ViewModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an uppercase two-digit hex string per byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF",
     * and logs it with an empty tag.
     */
    private void logBytes(byte[] bytes, String folder) {
        try {
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                hex.append(String.format("%02X", bytes[i]));
            }
            Log.d("", hex.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取表盘资源json文件
     */
    private void readJson(String jsonPath) throws IOException {
        // A one-element list, so the loop runs once and the view gets id 0.
        String[] list = new String[]{jsonPath};
        for (int l = 0; l < list.length; l++) {
            ViewModel model = new ViewModel();
            model.setId(l);
            model.setName(list[l]);
            //获取json文件
            try (InputStream ins = asset.open(list[l])) {
                int size = ins.available();
                byte[] buff = new byte[size];
                ins.read(buff);

                ArrayList<ItemModel> models = new ArrayList<>();
                String res = new String(buff);

                // The file must be a top-level JSON array of item objects.
                JSONArray jsonArray = new JSONArray(res);
                //读取资源列表
                for (int i = 0; i < jsonArray.length(); i++) {
                    ItemModel item = new ItemModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    models.add(item);
                    // optString and optInt give "" or 0 for missing keys. show_num, itemtype and
                    // pictype use the get methods instead, which throw; the catch below then drops
                    // the whole view.
                    item.setColor(jsonObject.optString("color"));
                    item.setHeight(jsonObject.optInt("h"));
                    item.setWidth(jsonObject.optInt("w"));
                    item.setPath(jsonObject.optString("path"));
                    item.setPara(jsonObject.optInt("para"));
                    item.setShowNum(jsonObject.getInt("show_num"));
                    // For example, "12, 34" loses its spaces, becomes "12,34", and sets x 12 and y
                    // 34. A missing pos leaves "", and parseInt throws on it.
                    String pos = jsonObject.optString("pos").replace(" ", "");

                    String[] split = pos.split(",");

                    item.setPosX(Integer.parseInt(split[0]));
                    item.setPosY(Integer.parseInt(split[1]));
                    item.setItemType(jsonObject.getInt("itemtype"));

                    item.setPictureType(jsonObject.getString("pictype"));
                }
                model.setItemList(models);
                viewList.add(model);
            } catch (Exception e) {
                // On any parse error the model is not added, so viewList ends up holding only the
                // three empty views.
                e.printStackTrace();
            }
        }


    }

    /**
     * 通过视图模型获取背景数据
     */
    private Bitmap getBackgroundBitmap(ViewModel model) {
        // A bitmap set through setBackground wins and is returned without loading the asset or
        // converting it to RGB565.
        if (model.getBackground() != null) {
            return model.getBackground();
        }
        ItemModel background = getBackgroundItem(model);

        if (background == null) {
            Log.e(TAG, "can't find the backgournd item");
            return null;
        }
        Bitmap bmp = null;
        try {
            // The path is a plain concatenation with no separator, e.g. root "dial/" plus
            // "bg.png".
            String path = rootPath + background.getPath();
            InputStream in = asset.open(path);
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //将背景变成565格式
        Bitmap. Config bitmapConfig= Bitmap.Config.RGB_565;
        //参数也可以是ALPHA_8、RGB_565、ARGB_4444
        Bitmap rgb565 = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bitmapConfig);
        // Copying every pixel into an RGB_565 bitmap drops alpha and reduces the colour depth.
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                rgb565.setPixel(i, j, bmp.getPixel(i, j));
            }
        }
        return rgb565;
    }

    /**
     * 查询背景项
     */
    private ItemModel getBackgroundItem(ViewModel model) {
        // Returns the first item of type ITEM_BACKGROUND, otherwise item 0. An empty list would
        // throw, but createBytes skips empty views.
        for (ItemModel item : model.getItemList()) {
            if (item.getItemType() == ItemType.ITEM_BACKGROUND) {
                return item;
            }
        }
        return model.getItemList().get(0);
    }


    /**
     * Crops the area of bg at (x, y) that is the size of other, then draws other over it so its
     * transparent pixels show the background. The area must lie inside bg, or createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap merageBitmap(Bitmap bg, Bitmap other, int x, int y) {
        Bitmap under = Bitmap.createBitmap(bg, x, y, other.getWidth(), other.getHeight());
        //叠加图尺寸
        int w = other.getWidth();
        int h = other.getHeight();
        final Bitmap bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.drawBitmap(other, 0, 0, null);

        return bmOverlay;
    }


    /**
     * 将bitmap数据转换成数组数据
     */
    private byte[] bitmapToByte(Bitmap bitmap) {
        int byteCount = bitmap.getByteCount();

        ByteBuffer buffer = ByteBuffer.allocate(byteCount);

        bitmap.copyPixelsToBuffer(buffer);

        //8字节头 + 每像素2字节
        byte[] array = new byte[bitmap.getHeight() * bitmap.getWidth() * 2 + 8];
        int temp = 0;
        int index = 0;
        // Only the low 8 bits of width and height are stored, so 240 fits but 300 is written as
        // 44.
        array[index++] = (byte) bitmap.getWidth();//宽度
        array[index++] = (byte) bitmap.getHeight();//高度
        // The 0x10 byte and the five zero bytes after it complete the 8-byte block header.
        array[index++] = (byte) 0x10;
        array[index++] = (byte) 0x00;
        array[index++] = (byte) 0x00;
        array[index++] = (byte) 0x00;
        array[index++] = (byte) 0x00;
        array[index++] = (byte) 0x00;
        // Pixels are written row by row, high byte first; a 2×1 bitmap gives 8 + 4 = 12 bytes.
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int color = bitmap.getPixel(j, i);

                temp = colortoRGB565(color);

                byte high = (byte) (temp >> 8 & 0xff);
                byte low = (byte) (temp & 0xff);
                array[index++] = high;
                array[index++] = low;
            }
        }
        return array;
    }

    private short colortoRGB565(int color) {

        // Rebuilds 0xRRGGBB, ignoring alpha, then keeps the top 5 bits of R, 6 of G and 5 of B.
        // For example 0xFF8040 gives 0xF800 | 0x400 | 0x8 = 0xFC08.
        int r = (color >> 16 & 0xff) * 65536;
        int g = (color >> 8 & 0xff) * 256;
        int b = color & 0xff;

        int re = r + g + b;
        /* R5G6B5:
            高5位(11-15)保存R，
            中间6位(5-10)保存G，低5位(0-4)保存B
        */
        int res = ((re & (0x1f << 19)) >> 8) |
                ((re & (0x3f << 10)) >> 5) |
                ((re & (0x1f << 3)) >> 3);
        // The short may come out negative, but bitmapToByte masks each byte, so the bits are
        // unchanged.
        return (short) (res & 0xffff);
    }

    /**
     * 创建缓冲区
     */
    public byte[] createBytes() {

        // A fixed 800 KiB scratch buffer; if the packed output grows past it, a write throws
        // ArrayIndexOutOfBoundsException.
        byte[] bytes = new byte[200 * 1024 * 4];//800k

        int[] list_address = new int[768];
        // Clearing the maps lets repeated calls rebuild the ids and addresses from scratch.
        itemAddrMap.clear();
        id_list_addr.clear();
        src_id_map.clear();
        //bitmap总长度
        int size = 4 * 8;
        // Bitmap ids start at 0 and rise by one per written bitmap, so they stay dense.
        int bmpIndex = 0;

        //1.生成bitmap数据到缓冲区
        for (int i = 0; i < viewList.size(); i++) {
            //得到视图资源
            ViewModel model = viewList.get(i);
            // The empty views add no bitmap data.
            if (model.getItemList() == null || model.getItemList().size() == 0) {
                continue;
            }
            //得到背景资源
            Bitmap backgroundBitmap = getBackgroundBitmap(model);
            byte[] res = bitmapToByte(backgroundBitmap);

            //1.1 写入背景数据到缓冲区
            list_address[bmpIndex] = size;
            System.arraycopy(res, 0, bytes, size, res.length);
            itemAddrMap.put(bmpIndex, size);
            // The key is view name plus item index, e.g. "dial.json0". The block written comes
            // from getBackgroundItem, but its id is assigned to item 0.
            src_id_map.put(model.getName() + 0, bmpIndex);
            model.setId(i);

            ItemModel background = model.getItemList().get(0);
            background.setAddress(size);
            background.setId(bmpIndex);
            list_address[bmpIndex] = size;
            bmpIndex++;
            size += res.length;
            //1.2 为其余项创建bitmap数据
            for (int c = 1; c < model.getItemList().size(); c++) {
                ItemModel item = model.getItemList().get(c);
                // Every bitmap in the item's list is written as its own block.
                item.makeBitmaps(backgroundBitmap, rootPath);
                //1.3 写入项图像数据
                src_id_map.put(model.getName() + c, bmpIndex);
                for (int k = 0; k < item.getBmpList().size(); k++) {
                    Bitmap bitmap = item.getBmpList().get(k);
                    res = bitmapToByte(bitmap);
                    list_address[bmpIndex] = size;
                    System.arraycopy(res, 0, bytes, size, res.length);
                    item.setAddress(size);
                    itemAddrMap.put(bmpIndex, size);
                    item.setId(bmpIndex);
                    size += res.length;
                    bmpIndex++;
                }
            }
        }

        //bitmap地址列表长度
        int list_skip = size;
        //2.写入bitmap地址列表
        for (int i = 0; i < itemAddrMap.size(); i++) {
            // Because ids are dense, get(i) always finds a value. id_list_addr records where each
            // id's table slot sits, and that slot offset, not the bitmap offset, is what view
            // records point to.
            int address = itemAddrMap.get(i);
            id_list_addr.put(i, list_skip);
            bytes[list_skip++] = (byte) (address >> 24 & 0xff);
            bytes[list_skip++] = (byte) (address >> 16 & 0xff);
            bytes[list_skip++] = (byte) (address >> 8 & 0xff);
            bytes[list_skip++] = (byte) (address & 0xff);
        }
        //3.写入视图列表
        int skip = list_skip;

        // Views are written in viewList order; each empty view yields four zero bytes.
        for (int v = 0; v < viewList.size(); v++) {
            ViewModel viewModel = viewList.get(v);

            byte[] data;
            if (viewModel.getItemList() != null && !viewModel.getItemList().isEmpty()) {
                data = viewModel.viewToData(src_id_map, id_list_addr);
            } else {
                //如果视图内容为空
                data = viewModel.viewToData(null, null);
            }
            // The view's start offset is kept for the address list written after the views.
            System.arraycopy(data, 0, bytes, skip, data.length);
            viewList.get(v).setAddress(skip);
            skip += data.length;
        }

        //4.写入视图数量（4 * 视图地址）
        int viewNum = viewList.size();
        // The view count is little-endian while every address is big-endian, e.g. 4 views give 04
        // 00 00 00.
        bytes[skip++] = (byte) (viewNum & 0xff);
        bytes[skip++] = (byte) (viewNum >> 8 & 0xff);
        bytes[skip++] = (byte) (viewNum >> 16 & 0xff);
        bytes[skip++] = (byte) (viewNum >> 24 & 0xff);
        for (int i = 0; i < viewList.size(); i++) {
            int address = viewList.get(i).getAddress();
            bytes[skip++] = (byte) (address >> 24 & 0xff);
            bytes[skip++] = (byte) (address >> 16 & 0xff);
            bytes[skip++] = (byte) (address >> 8 & 0xff);
            bytes[skip++] = (byte) (address & 0xff);
        }
        //包头数据
        int index = 0;
        // Header bytes 0–3 hold 32, where the bitmap data starts. Bytes 4–7 hold the end of the
        // bitmap data, which is where the address table starts. Bytes 8–11 hold the start of the
        // view records, and bytes 12–15 the total length, all big-endian.
        bytes[index++] = (byte) 0;
        bytes[index++] = (byte) 0;
        bytes[index++] = (byte) 0;
        bytes[index++] = (byte) 32;
        bytes[index++] = (byte) (size >> 24);
        bytes[index++] = (byte) (size >> 16);
        bytes[index++] = (byte) (size >> 8);
        bytes[index++] = (byte) (size & 0xff);
        bytes[index++] = (byte) (list_skip >> 24);
        bytes[index++] = (byte) (list_skip >> 16);
        bytes[index++] = (byte) (list_skip >> 8);
        bytes[index++] = (byte) (list_skip & 0xff);
        bytes[index++] = (byte) (skip >> 24);
        bytes[index++] = (byte) (skip >> 16);
        bytes[index++] = (byte) (skip >> 8);
        bytes[index++] = (byte) (skip & 0xff);

        //ID
        bytes[20] = 0x55;
        // Bytes 20–23 are fixed marker values; bytes 16–19 stay zero from the allocation.
        bytes[21] = (byte) 0xee;
        bytes[22] = (byte) 0xdd;
        bytes[23] = (byte) 0xaa;
        Log.d(TAG, "data size: " + skip);


        // Trims the scratch buffer to the bytes actually written.
        byte[] arrays = new byte[skip];
        System.arraycopy(bytes, 0, arrays, 0, skip);
        return arrays;
    }

    /**
     * 生成视图字节列表
     */
    private byte[] viewBytes(ArrayList<ItemModel> items) {
        // Empty input gives four zero bytes. Otherwise each item gets 16 bytes after a 4-byte zero
        // header, and only the first five bytes of each (type, x, y, width, height) are filled.
        if (items == null || items.isEmpty()) {
            return new byte[]{0, 0, 0, 0};
        }
        byte[] res = new byte[items.size() * 16 + 4];

        int i = 4;
        for (int c = 0; c < items.size(); c++) {
            ItemModel model = items.get(c);
            res[i++] = (byte) model.getItemType();
            res[i++] = (byte) model.getPosX();
            res[i++] = (byte) model.getPosY();
            res[i++] = (byte) model.getWidth();
            res[i++] = (byte) model.getHeight();
        }

        return res;
    }


    /**
     * 设置背景
     */
    public void setBackground(Bitmap bg) {
        // The empty views have null item lists and are skipped; every other view returns this
        // bitmap from getBackgroundBitmap.
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i).getItemList() != null) {
                viewList.get(i).setBackground(bg);
            }
        }
    }

    /**
     * 生成预览图
     */
    public Bitmap prevBitmap(Bitmap bitmap) {
        // Starting from the given bitmap, it layers items 1 onward of the first view on top, in
        // list order; item 0 is not drawn.
        ViewModel mode = viewList.get(0);

        for (int i = 1; i < mode.getItemList().size(); i++) {
            bitmap = mode.getItemList().get(i).margeBackground(bitmap, rootPath);
        }

        return bitmap;
    }


    /**
     * 鞋子图标位置
     */
    public void setShopPos(int x, int y) {
        // Moves the ITEM_SHOE item of the first view.
        setItemPost(ItemType.ITEM_SHOE, x, y);
    }

    /**
     * 步数项位置
     */
    public void setStepPos(int x, int y) {
        setItemPost(ItemType.ITEM_STEP, x, y);
    }

    /**
     * 根据类型更换位置
     */
    public void setItemPost(int itemType, int x, int y) {
        // Only the first item of the matching type in the first view is moved; if none matches,
        // nothing changes.
        ItemModel res = null;
        ViewModel model = viewList.get(0);
        for (int k = 0; k < model.getItemList().size(); k++) {
            ItemModel item = model.getItemList().get(k);
            if (item.getItemType() == itemType) {
                res = item;
                break;
            }
        }
        if (res != null) {
            res.setPosX(x);
            res.setPosY(y);
        }

    }
}
