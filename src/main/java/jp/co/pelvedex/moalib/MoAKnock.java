/*
 * A single-holder flag: getKnockDeed succeeds only while the flag is clear and then sets it, until
 * returnKnockDeed clears it; both methods lock the instance.
 */
package jp.co.pelvedex.moalib;

//使用権を管理するクラス
public class MoAKnock {
    private boolean IsUse = false;

    // 使用権の取得を試みる
    public  synchronized boolean getKnockDeed() {
        if( IsUse ) {
            return false;
        }

        IsUse = true;
        return true;
    }

    // 使用権を返却する
    public  synchronized void returnKnockDeed() {
        IsUse = false;
    }
}
