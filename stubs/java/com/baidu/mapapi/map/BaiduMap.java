// Stand-in for the Baidu map SDK's BaiduMap: keeps the map centre and tells the listener when it moves.
package com.baidu.mapapi.map;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status;
    private OnMapStatusChangeListener listener;

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = new MapStatus(update.target);
        MapStatus old = status != null ? status : next;
        status = next;
        if (listener != null) {
            listener.onMapStatusChangeStart(old);
            listener.onMapStatusChange(next);
            listener.onMapStatusChangeFinish(next);
        }
    }
}
