package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactTestSupport.friends;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.contact.view.ContactExchange;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree;
import com.tordarel.idoto.activity.qrscan.ScannerActivity;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactGroupData;
import com.tordarel.idoto.modules.company.detail.CompanyInfoActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My QR card, scanning a code (the camera's decoded text goes in where it would). */
@RunWith(RobolectricTestRunner.class)
public class QrCardTest {

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** My card shows me and the code "0|my id|ticket" (105); "scan" opens the scanner. */
    @Test
    public void myCardCarriesMyCode() throws Exception {
        String ann = signIn("13700040201", "Ann");
        ContactExchange card = myCard();
        assertEquals("0", card.isFlag());
        assertEquals(ann, card.getUsrId());
        assertTrue(shown(card), shown(card).contains("[Ann]"));
        card.findViewById(R.id.scan_layout).performClick();
        assertEquals(ScannerActivity.class.getName(), nextScreen(card).getComponent().getClassName());
    }

    /** Scanning someone's card (106) opens his stranger's card, ready to add him. */
    @Test
    public void scanningAPersonOpensHisCard() throws Exception {
        String ann = signIn("13700040211", "Ann");
        String code = code(myCard());
        switchTo("13700040212", "Bob");
        Activity home = home();
        scan(code);
        Intent card = nextScreen(home);
        assertEquals(DetailContactInfoThree.class.getName(), card.getComponent().getClassName());
        Contact found = (Contact) card.getSerializableExtra("Contact");
        assertEquals(Integer.parseInt(ann), found.getMUserId());
        assertEquals("Ann", found.getMUserName());
        assertEquals(code.substring(code.lastIndexOf('|') + 1), card.getStringExtra("QRCODE"));
    }

    /**
     * What the home screen does with the other answers: a text that is no code, my own card, a
     * friend's card, an unknown ticket; and a company code (220) that opens the company.
     */
    @Test
    public void otherCodesAndCompanies() throws Exception {
        friends("13700040221", "Ann", "13700040222", "Bob");
        String annCode = code(myCard());
        AppTestSupport.Result<Integer> company = new AppTestSupport.Result<>();
        MethodInterface.getInstance().addCompany("Alpha", "Shanghai", company);
        int companyId = company.await();
        AppTestSupport.Result<List<String>> companyCode = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getCompanyQRCode(companyId, companyCode);
        String alpha = String.join("|", companyCode.await());
        switchTo("13700040222", "Bob");
        String bobCode = code(myCard());

        Activity home = home();
        scan("hello");
        waitForToast("二维码格式不对 hello");
        scan(bobCode);
        waitForToast(text(R.string.qr_code_not_allowed));
        scan(annCode);
        waitForToast(text(R.string.already_add));
        scan("0|1|nope");
        waitForToast(text(R.string.contact_not_exist));
        scan(alpha);
        Intent opened = nextScreen(home);
        assertEquals(CompanyInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Alpha", ((CompInfo) opened.getSerializableExtra("companyInfo")).getMCompanyName());
    }

    /** My card as PersonalCenter opens it, once its code has come. */
    private static ContactExchange myCard() throws Exception {
        ContactGroupData data = new ContactGroupData();
        data.setMContact(OwnerInfoPreference.getmContact());
        ContactExchange card = open(ContactExchange.class, "ContactGroup", data);
        AppTestSupport.waitFor(() -> !card.getQrCode().isEmpty());
        return card;
    }

    private static String code(ContactExchange card) {
        return card.isFlag() + "|" + card.getUsrId() + "|" + card.getQrCode();
    }

    /** The home screen, started as Android would with the stored login. */
    private static Activity home() throws Exception {
        Activity home = ContactTestSupport.launch();
        assertTrue(home.getClass().getName(), home instanceof HomeActivity);
        return home;
    }

    /** The scanner decodes this text; it hands it on to the home screen and closes. */
    private static void scan(String text) throws Exception {
        ScannerActivity scanner = open(ScannerActivity.class);
        scanner.onScannerCompletion(new Result(text, null, null, BarcodeFormat.QR_CODE), null, null);
        AppTestSupport.waitFor(scanner::isFinishing);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
