package lanvemex.net;

import static org.junit.Assert.assertEquals;

import lanvemex.net.mClassess.LoginClass;
import org.junit.Test;

public class SignedInJobsTest extends AppTestBase {

    @Test
    public void startWithoutSessionOpensLoginAndWithOneGreetsTheAgent() {
        MainActivity main = start(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        signIn();
        main = start(MainActivity.class);
        assertEquals("مرحباً محل الأمل للاتصالات. الرقم: 7", text(main, R.id.labelnameid));
        assertEquals(2, main.listOps.getAdapter().getCount());
    }
}
