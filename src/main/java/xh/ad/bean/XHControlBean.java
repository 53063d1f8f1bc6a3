/*
 * Holds the four values that the login, register and pay reports parse from the server reply;
 * XHTjUtils reads them to decide whether to call the caller's report callback. It is a plain
 * mutable holder with no checks on its values.
 */
package xh.ad.bean;

/**
 * 风控相关数据类
 */
public class XHControlBean {
    /**
     * Register and pay reporting call report only when this is non-zero.
     */
    private int sfsb;
    /**
     * Login reporting calls report() only when this is non-zero.
     */
    private int sfsb_reg;
    private int sfsb_re;
    /**
     * When sfsb is non-zero, the pay report passes this value to the callback in place of the
     * amount the caller sent.
     */
    private double amount;

    public XHControlBean(int sfsb, int sfsb_reg, int sfsb_re, double amount) {
        this.sfsb = sfsb;
        this.sfsb_reg = sfsb_reg;
        this.sfsb_re = sfsb_re;
        this.amount = amount;
    }

    public int getSfsb() {
        return sfsb;
    }

    public void setSfsb(int sfsb) {
        this.sfsb = sfsb;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getSfsb_reg() {
        return sfsb_reg;
    }

    public void setSfsb_reg(int sfsb_reg) {
        this.sfsb_reg = sfsb_reg;
    }

    public int getSfsb_re() {
        return sfsb_re;
    }

    public void setSfsb_re(int sfsb_re) {
        this.sfsb_re = sfsb_re;
    }

    @Override
    public String toString() {
        return "XHControlBean{" +
                "sfsb=" + sfsb +
                ", sfsb_reg=" + sfsb_reg +
                ", sfsb_re=" + sfsb_re +
                ", amount=" + amount +
                '}';
    }
}
