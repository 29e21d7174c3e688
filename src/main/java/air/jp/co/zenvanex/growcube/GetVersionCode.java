/*
 * Prints the extension's version string to standard output when run.
 */
package air.jp.co.zenvanex.growcube;

public class GetVersionCode {
    /**
     * プロジェクト状のaneのバージョンを取得するためのメインクラス
     */
    public static void main(String[] args) {
        System.out.println("1.1.5");
    }
}
