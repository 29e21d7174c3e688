/*
 * Single callback with no data; success is all it reports.
 */
package jp.zenvanex.omotenashi;

/**
 * 計測用広告のリクエストが成功し、ブラウザを起動した後に呼ばれるリスナーです。
 */
public interface MeasurementAdApiListener {

    void onRequestSuccess();
}
