/*
 * Calls RequestApiManager against the test server and checks the parsed answers. It covers how a
 * status row with success false reaches listener-based callers, and that RequestFactory's blocking
 * calls parse the same member data as the listener calls. It also checks that
 * TopazUtils.getServerTime returns a time near the local clock. Answer records whichever callback
 * fires, and await holds the test in waitUntil until one has.
 */
package clients.topazdev.networkAPI;

import clients.topazdev.AppTest;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.Success;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.RequestFactory;
import clients.topazdev.utils.TopazUtils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RequestApiManagerTest extends AppTest {

    private static class Answer<T> implements RequestApiManager.OnRequestDoneListener<T, String> {
        T result;
        String error;
        boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onRequestCanceled() {
        }
    }

    private <T> Answer<T> await(Answer<T> answer) {
        waitUntil(() -> answer.done);
        return answer;
    }

    @Test
    public void aStatusRowSayingFalseReachesEachCallerAsItExpects() {
        RequestApiManager api = RequestApiManager.getInstance(app);

        // Screens that read isSuccess get the parsed answer, with the server's text made friendly.
        Answer<MemberInfo> member = new Answer<>();
        // The number 999999 is refused, yet the answer arrives through onSuccess: error stays null
        // while isSuccess is false.
        api.getMemberInfoRequest("999999", "true", member);
        await(member);
        assertNull(member.error);
        assertFalse(member.result.isSuccess());
        assertEquals("Sorry, we don’t recognise your membership details. Please check these details and try again.",
                member.result.getMessage());

        // Adding a card is never checked for isSuccess by its callers: a refusal is an error.
        Answer<Success> card = new Answer<>();
        api.addExistingCard(server.addMember(null, null, "Pat", "Lee", "0870000001", 0), "1234567", card);
        await(card);
        assertNull(card.result);
        // The refusal comes through onError with the friendly text, and result stays null.
        assertEquals("Sorry, we don’t recognise your Member Number.  Please check it’s correct and try again.", card.error);
    }

    @Test
    public void theServicesBlockingCallsParseTheSameAnswerAsTheScreensCalls() {
        Answer<MemberInfo> screens = new Answer<>();
        RequestApiManager.getInstance(app).getMemberInfoRequest("100001", "true", screens);
        // This call blocks and returns the parsed MemberInfo directly, while the listener call
        // above is still awaited.
        MemberInfo services = RequestFactory.createGetMemberInfoRequest(Constants.PARTNER_ID, Constants.REQUEST_ID,
                "100001", "true");

        assertEquals(await(screens).result.getUserData().getForename(), services.getUserData().getForename());
        // The balance is read as the string "1250", not as a number.
        assertEquals("1250", services.getUserData().getLoyaltyBalance());
    }

    @Test
    public void serverTimeComesFromTheConfiguredTimeServer() {
        Calendar time = TopazUtils.getServerTime();
        assertNotNull(time);
        // Allows up to 60 seconds of difference from the test machine's clock.
        assertTrue(Math.abs(time.getTimeInMillis() - System.currentTimeMillis()) < 60000);
    }
}
