package backend;

/** Tests only: settles a top-up as paid (billing answers unpaid everywhere else). */
public class TestPay {
	public static void topUp(String account, int coins) {
		synchronized (Api.class) {
			Api.users.get(account).coins += coins;
			Api.led(account, true, "支付宝充值", coins);
		}
	}
}
