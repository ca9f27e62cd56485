// Stand-in server for the app's loyalty service: members held in memory, each ASMX operation answered in the XML the app parses.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

final class Loyalty {

    static final String NO_MEMBER = "Corresponding Member to specified MemberId could not be found";
    static final String NO_CARD = "The Loyalty Member Number requested cannot be found";
    static final int WELCOME_POINTS = 200;
    static final int PLAY_COST = 200;
    static final String STORE_ID = "9999";

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter COMPETITION_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TOKEN = Pattern.compile("\\$\\{(TODAY|MONTH_START|MONTH_END|MEMBER_ID)([+-]\\d+)?}");
    private static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}).*");
    /** GetMemberInfo row elements, in the model's order. */
    private static final String[] MEMBER_FIELDS = {"MemberId", "PersonTitleId", "Forename", "Surname", "HouseName",
            "AddressLine1", "AddressLine2", "AddressLine3", "Addressline4", "DateOfBirth", "PersonGenderId", "Registered",
            "MemberLoginIdCreated", "County", "Country", "MobilePhoneCountryID", "MobilePhone", "HomePhoneCountryID",
            "HomePhone", "WorkPhoneCountryID", "WorkPhone", "AreaZoneId", "CarRegNo", "JoinDate", "FuelCardNo",
            "HomeHeatOil", "Employee", "ContactByPartners", "ContactForResearch", "ContactBySMS", "ContactByEmail",
            "ContactByPost", "InAppNotification", "SignFormReceived", "ConditionAgreed", "EmailAddress", "SignupStoreId",
            "LoyaltyBalance", "LinkedPointsBalance", "SpendBalance", "encryptedMemberId"};
    /** SaveMemberDetails code parameters that must be whole numbers, with the service's error text. */
    private static final String[][] CODES = {{"language", "In-Valid Language Code"}, {"title", "In-Valid Person Title Code"},
            {"gender", "In-Valid Gender Code"}, {"country", "In-Valid Country Code"}, {"County", "In-Valid County Code"},
            {"MobilePhoneCountryID", "In-Valid Mobile phone Country Code"}};

    static final class Member {
        final String id;
        final Map<String, String> info = new HashMap<>();
        final List<String> cards = new ArrayList<>();
        final List<String[]> txns = new ArrayList<>(); // {date, name, description, points}
        final Set<String> groups = new LinkedHashSet<>();
        final String joinDate = now();
        String card;
        boolean registered;
        int balance;
        String login;
        String password;
        String socialEmail;
        String socialToken;
        String socialDate;

        Member(String id) {
            this.id = id;
            info.put("SignupStoreId", STORE_ID);
        }
    }

    /** One entry of a data file: its child texts by name, and its children as XML (tokens unfilled). */
    static final class Entry {
        final Map<String, String> fields = new HashMap<>();
        String xml;
    }

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> cardOwner = new HashMap<>();
    private final Set<String> virtualCards = new HashSet<>();
    private final Map<String, Integer> receipts = new HashMap<>();
    private final Set<String> claimedReceipts = new HashSet<>();
    private final Set<String> markedMessages = new HashSet<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Set<String> parks = new HashSet<>();
    private final List<Entry> competitions;
    private final List<Entry> offers;
    private final List<Entry> offerDetails;
    private final List<Entry> messages;
    private long nextMemberId = 100001;
    private long nextCard = 7000000000000001L;
    private long nextTransactionId = 1;

    Loyalty(Path dataDir) throws IOException {
        competitions = entries(dataDir.resolve("competitions.xml"));
        offers = entries(dataDir.resolve("offers.xml"));
        offerDetails = entries(dataDir.resolve("offer-details.xml"));
        messages = entries(dataDir.resolve("messages.xml"));
        for (Element r : children(parse(dataDir.resolve("receipts.xml")))) {
            receipts.put(r.getAttribute("id"), Integer.parseInt(r.getAttribute("points")));
        }
        for (Element e : children(parse(dataDir.resolve("members.xml")))) {
            String id = e.getAttribute("id");
            String card = e.getTagName().equals("card") ? e.getAttribute("number") : e.getAttribute("card");
            nextMemberId = Math.max(nextMemberId, id.isEmpty() ? 0 : Long.parseLong(id) + 1);
            nextCard = Math.max(nextCard, Long.parseLong(card) + 1);
        }
        for (Element e : children(parse(dataDir.resolve("members.xml")))) {
            String points = e.getAttribute("points");
            if (e.getTagName().equals("card")) {
                Member u = newMember(null, e.getAttribute("number"));
                credit(u, "Card points", "Points collected on card", points.isEmpty() ? 0 : Integer.parseInt(points));
                continue;
            }
            Member m = newMember(e.getAttribute("id"), e.getAttribute("card"));
            m.registered = true;
            m.info.put("Forename", e.getAttribute("forename"));
            m.info.put("Surname", e.getAttribute("surname"));
            m.info.put("MobilePhone", e.getAttribute("mobile"));
            m.info.put("DateOfBirth", (e.hasAttribute("dateofbirth") ? e.getAttribute("dateofbirth") : "1985-01-01") + "T00:00:00");
            if (!e.getAttribute("email").isEmpty()) {
                m.info.put("EmailAddress", e.getAttribute("email"));
            }
            if (!e.getAttribute("password").isEmpty()) {
                m.login = e.getAttribute("email");
                m.password = e.getAttribute("password");
            }
            registeredDefaults(m);
            credit(m, "Opening balance", "Opening balance", points.isEmpty() ? 0 : Integer.parseInt(points));
        }
    }

    // ---- test seeding / inspection ----

    synchronized String addMember(String email, String password, String forename, String surname, String mobile, int points) {
        Member m = newMember(null, null);
        m.registered = true;
        m.info.put("Forename", forename);
        m.info.put("Surname", surname);
        m.info.put("MobilePhone", mobile);
        m.info.put("EmailAddress", email);
        m.info.put("DateOfBirth", "1985-01-01T00:00:00");
        if (email != null && password != null) {
            m.login = email;
            m.password = password;
        }
        registeredDefaults(m);
        credit(m, "Opening balance", "Opening balance", points);
        return m.id;
    }

    synchronized String addCard(int points) {
        Member u = newMember(null, null);
        credit(u, "Card points", "Points collected on card", points);
        return u.card;
    }

    synchronized int balance(String memberId) {
        return require(memberId).balance;
    }

    synchronized String card(String memberId) {
        return require(memberId).card;
    }

    private Member require(String memberId) {
        Member m = members.get(memberId);
        if (m == null) {
            throw new IllegalArgumentException("no member " + memberId);
        }
        return m;
    }

    private Member newMember(String id, String card) {
        Member m = new Member(id == null || id.isEmpty() ? String.valueOf(nextMemberId++) : id);
        members.put(m.id, m);
        String number = card == null || card.isEmpty() ? String.valueOf(nextCard++) : card;
        cardOwner.put(number, m.id);
        m.cards.add(number);
        m.card = number;
        return m;
    }

    private static void registeredDefaults(Member m) {
        String[][] defaults = {{"PersonTitleId", "1"}, {"PersonGenderId", "1"}, {"Country", "105"}, {"County", "1"},
                {"MobilePhoneCountryID", "105"}, {"ContactByPost", "1"}, {"ContactBySMS", "1"}, {"ContactByEmail", "1"},
                {"InAppNotification", "1"}, {"Employee", "0"}, {"HomeHeatOil", "0"}, {"ConditionAgreed", "1"}};
        for (String[] d : defaults) {
            m.info.putIfAbsent(d[0], d[1]);
        }
    }

    private static void credit(Member m, String name, String description, int points) {
        if (points != 0) {
            m.balance += points;
            m.txns.add(new String[]{now(), name, description, String.valueOf(points)});
        }
    }

    // ---- operations ----

    /** Answers one operation (name without version suffix); null when the name is unknown. */
    synchronized String call(String op, Map<String, String> p) {
        switch (op) {
            case "ValidateMemberAccess": return validateMemberAccess(p);
            case "ValidateMemberSocialAccess": return validateMemberSocialAccess(p);
            case "ForgottenPassword": return forgottenPassword(p);
            case "GetMemberInfo": return getMemberInfo(p);
            case "GetMemberSummary": return getMemberSummary(p);
            case "GetMemberLoyaltyPoints": return getMemberLoyaltyPoints(p);
            case "GetTransactionSummary": return getTransactionSummary(p);
            case "GetTransactionInfo": return getTransactionInfo(p);
            case "GetCardInfo": return getCardInfo(p);
            case "AddExistingCard": return addExistingCard(p);
            case "AddLoyaltyTransaction": return addLoyaltyTransaction(p);
            case "AdjustPointsBalance": return adjustPointsBalance(p);
            case "GetCompetitionInfo": return getCompetitionInfo(p);
            case "SaveCompetitionEntry": return saveCompetitionEntry(p);
            case "SaveCompetitionParkRequest": return saveCompetitionParkRequest(p);
            case "GetCurrentOffers": return getCurrentOffers(p);
            case "GetCurrentOffersDetails": return getCurrentOffersDetails(p);
            case "GetCommunicationContent": return getCommunicationContent(p);
            case "MarkCommunicationContent": return markCommunicationContent(p);
            case "SaveMemberDetails": return saveMemberDetails(p);
            case "SaveMemberSocialDetails": return saveMemberSocialDetails(p);
            case "AddMemberPassword": return addMemberPassword(p);
            case "UpdatePassword": return updatePassword(p);
            case "AddMemberToGroup": return addMemberToGroup(p);
            case "RequestNewCardNumber": return requestNewCardNumber();
            case "CompareRegistration": return compareRegistration(p);
            default: return null;
        }
    }

    private String validateMemberAccess(Map<String, String> p) {
        String user = param(p, "username", "email");
        String password = param(p, "password");
        Member m = byLogin(user);
        if (m == null || !m.password.equals(password)) {
            return failure("Invalid username or password");
        }
        return dataSet(row("Table", 0, el("MemberId", m.id)) + status("Table1", true, "Success", m.id));
    }

    private String validateMemberSocialAccess(Map<String, String> p) {
        String email = param(p, "emailAddress", "email");
        Member linked = null;
        Member known = null;
        for (Member m : members.values()) {
            if (email != null && email.equalsIgnoreCase(m.socialEmail)) {
                linked = m;
            } else if (email != null && email.equalsIgnoreCase(m.info.get("EmailAddress")) && known == null) {
                known = m;
            }
        }
        String content;
        if (linked != null) {
            content = el("Message", "Success") + el("Success", "true") + el("MemberID", linked.id)
                    + el("IsSocialExisting", "true") + el("AccessToken", linked.socialToken) + el("ModifiedDate", linked.socialDate);
        } else if (known != null) {
            content = el("Message", "Success") + el("Success", "true") + el("MemberID", known.id) + el("IsSocialExisting", "false");
        } else {
            content = el("Message", "No member is registered with this email address") + el("Success", "false");
        }
        return dataSet(row("Table", 0, content));
    }

    private String forgottenPassword(Map<String, String> p) {
        Member m = byLogin(param(p, "username", "email", "emailAddress"));
        if (m == null) {
            return failure("This email address is not registered");
        }
        return success("A password reset email has been sent to " + m.login, m.id);
    }

    private String getMemberInfo(Map<String, String> p) {
        boolean isMemberId = !"false".equalsIgnoreCase(param(p, "isMemberId"));
        String id = param(p, "memberId");
        Member m = id == null ? null : isMemberId ? members.get(id) : byCard(id);
        if (m == null) {
            return failure(isMemberId ? NO_MEMBER : NO_CARD);
        }
        StringBuilder content = new StringBuilder();
        for (String name : MEMBER_FIELDS) {
            content.append(el(name, memberField(m, name)));
        }
        return dataSet(row("Table", 0, content) + status("Table1", true, "Success", m.id));
    }

    private static String memberField(Member m, String name) {
        switch (name) {
            case "MemberId": return m.id;
            case "Registered": return m.registered ? "1" : "0";
            case "MemberLoginIdCreated": return m.login != null ? "1" : "0";
            case "JoinDate": return m.joinDate;
            case "LoyaltyBalance": return String.valueOf(m.balance);
            case "LinkedPointsBalance":
            case "SpendBalance": return "0";
            default: return m.info.get(name);
        }
    }

    private String getMemberSummary(Map<String, String> p) {
        boolean isMemberId = !"false".equalsIgnoreCase(param(p, "isMemberId"));
        String id = param(p, "memberId");
        Member m = id == null ? null : isMemberId ? members.get(id) : byCard(id);
        if (m == null) {
            return failure(isMemberId ? NO_MEMBER : NO_CARD);
        }
        String content = el("MemberId", m.id) + el("Forename", m.info.get("Forename")) + el("Surname", m.info.get("Surname"))
                + el("IsMemberLoginCreated", m.login != null ? "1" : "0") + el("HomeStore", m.info.get("SignupStoreId"))
                + el("LoyaltyBalance", m.balance) + el("LinkedPointsBalance", 0) + el("SpendBalance", 0)
                + el("CardNumber", m.card) + el("VirtualCard", virtualCards.contains(m.card) ? "1" : "0")
                + el("CardStatus", "Active") + el("SignupStoreId", m.info.get("SignupStoreId"));
        return dataSet(row("Table", 0, content) + status("Table1", true, "Success", m.id));
    }

    private String getMemberLoyaltyPoints(Map<String, String> p) {
        Member m = member(p);
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<MemberLoyaltyPointsResponse xmlns=\"http://tempuri.org/\">";
        if (m == null) {
            return head + "<PartnerResponse><Success>false</Success><Message>" + NO_MEMBER
                    + "</Message></PartnerResponse></MemberLoyaltyPointsResponse>\n";
        }
        int[] sums = sums(m, param(p, "startPeriod"), param(p, "endPeriod"));
        return head + "<PartnerResponse><Success>true</Success></PartnerResponse><MemberLoyaltyPoints>"
                + el("MemberId", m.id) + el("Forename", m.info.get("Forename")) + el("Surname", m.info.get("Surname"))
                + el("PointsRedeemed", sums[1]) + el("PointsEarned", sums[0]) + "</MemberLoyaltyPoints></MemberLoyaltyPointsResponse>\n";
    }

    private String getTransactionSummary(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        int[] sums = sums(m, param(p, "FromDate"), param(p, "ToDate"));
        String content = el("MemberId", m.id) + el("PointsEarned", sums[0]) + el("PointsRedeemed", sums[1])
                + el("TransactionCount", sums[2]) + el("LoyaltyBalance", m.balance);
        return dataSet(row("Table", 0, content) + status("Table1", true, "Success", m.id));
    }

    /** {points earned, points spent, transactions} within the optional date range. */
    private static int[] sums(Member m, String from, String to) {
        int[] sums = new int[3];
        for (String[] t : m.txns) {
            if (inRange(t[0], from, to)) {
                int points = Integer.parseInt(t[3]);
                sums[points > 0 ? 0 : 1] += Math.abs(points);
                sums[2]++;
            }
        }
        return sums;
    }

    private String getTransactionInfo(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        int max = number(param(p, "maxNo"), Integer.MAX_VALUE);
        String from = param(p, "fromDate");
        String to = param(p, "toDate");
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (int i = m.txns.size() - 1; i >= 0 && (max <= 0 || n < max); i--) {
            String[] t = m.txns.get(i);
            if (inRange(t[0], from, to)) {
                rows.append(row("Table", n++, el("Name", t[1]) + el("Transdate", t[0]) + el("Points", t[3])
                        + el("Spend", 0) + el("TotalValue", 0) + el("Description", t[2])));
            }
        }
        return dataSet(rows + status("Table1", true, "Success", m.id));
    }

    private String getCardInfo(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        StringBuilder rows = new StringBuilder();
        rows.append(row("Table", 0, cardRow(m.card, m.balance, "Active")));
        int n = 1;
        for (String card : m.cards) {
            if (!card.equals(m.card)) {
                rows.append(row("Table", n++, cardRow(card, 0, "Inactive")));
            }
        }
        return dataSet(rows + status("Table1", true, "Success", m.id));
    }

    private static String cardRow(String card, int balance, String status) {
        return el("DeviceReference", card) + el("LoyaltyBalance", balance) + el("SpendBalance", 0) + el("Devicestatus", status);
    }

    private String addExistingCard(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        String card = param(p, "cardNumber", "cardNo");
        Member owner = card == null ? null : byCard(card);
        if (owner == null) {
            return failure(NO_CARD);
        }
        card = card.trim();
        if (owner != m) {
            if (owner.registered) {
                return failure("This card is already registered to another member");
            }
            members.remove(owner.id);
            cardOwner.put(card, m.id);
            m.cards.add(card);
            credit(m, "Card points transfer", "Points moved from card " + card, owner.balance);
        }
        m.card = card;
        return success("Success", m.id);
    }

    private String addLoyaltyTransaction(Map<String, String> p) {
        Member m = member(p);
        String receipt = param(p, "eposTxnId");
        receipt = receipt == null ? "" : receipt.trim();
        String failure = m == null ? NO_MEMBER
                : !receipts.containsKey(receipt) ? "The receipt number is not recognised"
                : claimedReceipts.contains(receipt) ? "This receipt has already been claimed" : null;
        if (failure != null) {
            return dataSet(row("Table", 0, el("Success", "false") + el("Message", failure)));
        }
        claimedReceipts.add(receipt);
        int points = receipts.get(receipt);
        credit(m, "Receipt " + receipt, "Points for receipt " + receipt, points);
        return dataSet(row("Table", 0, el("Success", "true") + el("Message", "Success")
                + el("TransactionId", nextTransactionId++) + el("PointsThisTxn", points)));
    }

    private String adjustPointsBalance(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        Integer points = integer(param(p, "points"));
        if (points == null) {
            return failure("The points value is not valid");
        }
        if (m.balance + points < 0) {
            return failure("Insufficient points balance");
        }
        String reason = param(p, "reason");
        credit(m, "Points adjustment", reason == null ? "Points adjustment" : reason, points);
        return success("Success", m.id);
    }

    private String getCompetitionInfo(Map<String, String> p) {
        String id = param(p, "competitionId");
        String type = param(p, "CompetitionTypeID");
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (Entry c : competitions) {
            if ((id == null || id.isEmpty() || id.equals("0") || id.equals(c.fields.get("CompetitionID")))
                    && (type == null || type.isEmpty() || type.equals(c.fields.get("CompetitionTypeID")))) {
                rows.append(row("Table", n++, fill(c.xml, null)));
            }
        }
        return dataSet(rows + status("Table1", true, "Success", null));
    }

    private Entry competition(String id) {
        for (Entry c : competitions) {
            if (c.fields.get("CompetitionID").equals(id == null ? null : id.trim())) {
                return c;
            }
        }
        return null;
    }

    private String saveCompetitionEntry(Map<String, String> p) {
        Member m = member(p);
        Entry c = competition(param(p, "competitionId"));
        if (m == null || c == null) {
            return failure(m == null ? NO_MEMBER : "The competition could not be found");
        }
        if (!"true".equalsIgnoreCase(c.fields.get("Enabled")) || !runningNow(c)) {
            return failure("This competition is not open for entries");
        }
        int count = number(param(p, "totalPlay"), 1);
        if (count < 1) {
            return failure("The number of plays is not valid");
        }
        int cost = "1".equals(c.fields.get("CompetitionTypeID")) ? PLAY_COST * count : 0;
        if (cost > m.balance) {
            return failure("You do not have enough points to play");
        }
        credit(m, fill(c.fields.get("CompetitionName"), null), "Competition entry x" + count, -cost);
        plays.merge(m.id + "/" + c.fields.get("CompetitionID"), count, Integer::sum);
        return success("Success", m.id);
    }

    private String saveCompetitionParkRequest(Map<String, String> p) {
        Member m = member(p);
        Entry c = competition(param(p, "competitionId"));
        if (m == null || c == null) {
            return failure(m == null ? NO_MEMBER : "The competition could not be found");
        }
        parks.add(m.id + "/" + c.fields.get("CompetitionID"));
        return success("Success", m.id);
    }

    private static boolean runningNow(Entry c) {
        try {
            LocalDateTime now = LocalDateTime.now();
            return !now.isBefore(LocalDateTime.parse(fill(c.fields.get("StartDate"), null), COMPETITION_DATE))
                    && !now.isAfter(LocalDateTime.parse(fill(c.fields.get("EndDate"), null), COMPETITION_DATE));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String getCurrentOffers(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return dataSet(row("Table", 0, el("Success", "false") + el("Message", NO_MEMBER) + el("OfferTypeId", 0)));
        }
        int max = number(param(p, "MaxNo"), Integer.MAX_VALUE);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < offers.size() && (max <= 0 || i < max); i++) {
            rows.append(row("Table", i, fill(offers.get(i).xml, m.id)));
        }
        return dataSet(rows);
    }

    private String getCurrentOffersDetails(Map<String, String> p) {
        Member m = member(p);
        String item = param(p, "offerItemId");
        Entry details = null;
        for (Entry d : offerDetails) {
            if (d.fields.get("OfferItemID").equals(item == null ? null : item.trim())) {
                details = d;
            }
        }
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<GetCurrentOfferDetails xmlns=\"http://tempuri.org/\">";
        if (m == null || details == null) {
            return head + "<Success>false</Success>" + el("Message", m == null ? NO_MEMBER : "The offer could not be found")
                    + "</GetCurrentOfferDetails>\n";
        }
        return head + "<Success>true</Success><Message>Success</Message><CurrentOfferDetails>" + fill(details.xml, m.id)
                + "</CurrentOfferDetails></GetCurrentOfferDetails>\n";
    }

    private String getCommunicationContent(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        int max = number(param(p, "maxunits"), Integer.MAX_VALUE);
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (Entry e : messages) {
            if (!markedMessages.contains(e.fields.get("MessageId")) && (max <= 0 || n < max)) {
                rows.append(row("Table", n++, fill(e.xml, m.id)));
            }
        }
        return dataSet(rows + status("Table1", true, "Success", m.id));
    }

    private String markCommunicationContent(Map<String, String> p) {
        String id = param(p, "messageid");
        for (Entry e : messages) {
            if (e.fields.get("MessageId").equals(id == null ? null : id.trim())) {
                markedMessages.add(id.trim());
                return success("Success", null);
            }
        }
        return failure("The message could not be found");
    }

    private String saveMemberDetails(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        String email = param(p, "email", "emailAddress");
        if (email == null || email.trim().isEmpty()) {
            return failure("Please Enter the Email Address");
        }
        email = email.trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failure("Invalid Email Address, Please enter a valid email address");
        }
        String mobile = param(p, "mobileNo");
        mobile = mobile == null ? "" : mobile.replaceAll("[\\s-]", "");
        if (!mobile.matches("\\+?\\d{6,15}")) {
            return failure("In-Valid Mobile No");
        }
        mobile = mobile.replace("+", "");
        for (String[] code : CODES) {
            String value = param(p, code[0]);
            if (value != null && !value.trim().matches("\\d+")) {
                return failure(code[1]);
            }
        }
        for (Member other : members.values()) {
            if (other != m && (email.equalsIgnoreCase(other.info.get("EmailAddress")) || email.equalsIgnoreCase(other.login))) {
                return failure("Email ID is already registered");
            }
            if (other != m && mobile.equals(other.info.get("MobilePhone"))) {
                return failure("Mobile No is already registered");
            }
        }
        String dob = param(p, "dateofbirth");
        LocalDate birth = null;
        if (dob != null && !dob.trim().isEmpty()) {
            Matcher d = DAY.matcher(dob.trim());
            try {
                if (!d.matches()) {
                    return failure("Failure updating Member information");
                }
                birth = LocalDate.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3)));
            } catch (RuntimeException e) {
                return failure("Failure updating Member information");
            }
            if (birth.plusYears(18).isAfter(LocalDate.now())) {
                return failure("Member is under 18");
            }
        }
        String[][] texts = {{"PersonTitleId", "title"}, {"PersonGenderId", "gender"}, {"Forename", "firstname"},
                {"Surname", "surname"}, {"HouseName", "HouseName"}, {"AddressLine1", "addr1"}, {"AddressLine2", "addr2"},
                {"AddressLine3", "addr3"}, {"Addressline4", "addr4"}, {"Country", "country"}, {"County", "County"},
                {"MobilePhoneCountryID", "MobilePhoneCountryID"}, {"CarRegNo", "carRegNo"}, {"FuelCardNo", "FuelCardNo"}};
        for (String[] t : texts) {
            String value = param(p, t[1]);
            if (value != null) {
                m.info.put(t[0], value.trim());
            }
        }
        m.info.put("EmailAddress", email);
        m.info.put("MobilePhone", mobile);
        if (birth != null) {
            m.info.put("DateOfBirth", birth + "T00:00:00");
        }
        // Contact choices are kept the way the service reports them: "0" = opted in, "1" = not.
        String[][] flags = {{"ContactByPost", "contactForInfo", "0"}, {"ContactBySMS", "contactBySMS", "0"},
                {"ContactByEmail", "contactByEmail", "0"}, {"ContactByPartners", "contactByPartners", "0"},
                {"ContactForResearch", "contactForResearch", "0"}, {"InAppNotification", "inAppNotification", "1"},
                {"Employee", "employee", "1"}, {"HomeHeatOil", "HomeHeatOil", "1"}, {"ConditionAgreed", "ConditionAgreed", "1"}};
        for (String[] f : flags) {
            String value = param(p, f[1]);
            if (value != null && value.trim().matches("(?i)true|1|false|0")) {
                boolean on = value.trim().matches("(?i)true|1");
                m.info.put(f[0], on == f[2].equals("1") ? "1" : "0");
            }
        }
        if (!m.registered) {
            m.registered = true;
            credit(m, "Welcome bonus", "Registration welcome points", WELCOME_POINTS);
        }
        return success("Success", m.id);
    }

    private String saveMemberSocialDetails(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        String email = param(p, "emailAddress", "email");
        if (email == null || email.trim().isEmpty()) {
            return failure("Please Enter the Email Address");
        }
        for (Member other : members.values()) {
            if (other != m && email.trim().equalsIgnoreCase(other.socialEmail)) {
                return failure("Email ID is already registered");
            }
        }
        m.socialEmail = email.trim();
        m.socialToken = param(p, "accessToken");
        m.socialDate = now();
        return success("Success", m.id);
    }

    private String addMemberPassword(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        String user = param(p, "username", "email");
        String password = param(p, "password");
        if (user == null || user.trim().isEmpty()) {
            return failure("Please Enter the Email Address");
        }
        if (password == null || password.isEmpty()) {
            return failure("Please enter a password");
        }
        Member other = byLogin(user);
        if (other != null && other != m) {
            return failure("Email ID is already registered");
        }
        m.login = user.trim();
        m.password = password;
        return success("Success", m.id);
    }

    private String updatePassword(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        String newPassword = param(p, "newpassword");
        if (m.login == null || !m.password.equals(param(p, "oldpassword"))) {
            return failure("The old password is not correct");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return failure("Please enter a new password");
        }
        if (!newPassword.equals(param(p, "confirmpassword"))) {
            return failure("The new password and its confirmation do not match");
        }
        m.password = newPassword;
        return success("Success", m.id);
    }

    private String addMemberToGroup(Map<String, String> p) {
        Member m = member(p);
        if (m == null) {
            return failure(NO_MEMBER);
        }
        String group = param(p, "groupId");
        if (group == null || group.trim().isEmpty()) {
            return failure("The group is not valid");
        }
        m.groups.add(group.trim());
        return success("Success", m.id);
    }

    private String requestNewCardNumber() {
        Member u = newMember(null, null);
        virtualCards.add(u.card);
        return dataSet(row("Table1", 0, el("CardNo", u.card)) + status("Table2", true, "Success", null));
    }

    private String compareRegistration(Map<String, String> p) {
        String card = param(p, "cardnumber", "cardNo");
        String last4 = param(p, "last4digits");
        Member m = card == null ? null : byCard(card);
        String mobile = m == null ? null : m.info.get("MobilePhone");
        if (mobile == null || last4 == null || last4.trim().isEmpty() || !mobile.endsWith(last4.trim())) {
            return failure("Compare Registration has failed");
        }
        return success("Success", m.id);
    }

    // ---- lookups and parameters ----

    private Member member(Map<String, String> p) {
        String id = param(p, "memberId");
        return id == null ? null : members.get(id.trim());
    }

    private Member byCard(String card) {
        String id = cardOwner.get(card.trim());
        return id == null ? null : members.get(id);
    }

    private Member byLogin(String email) {
        for (Member m : members.values()) {
            if (email != null && m.login != null && m.login.equalsIgnoreCase(email.trim())) {
                return m;
            }
        }
        return null;
    }

    /** First of the named parameters that was sent; the text "null" counts as not sent. */
    private static String param(Map<String, String> p, String... names) {
        for (String name : names) {
            String value = p.get(name);
            if (value != null && !value.equals("null")) {
                return value;
            }
        }
        return null;
    }

    private static Integer integer(String text) {
        try {
            return text == null ? null : (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int number(String text, int fallback) {
        Integer value = integer(text);
        return value == null ? fallback : value;
    }

    private static boolean inRange(String stamp, String from, String to) {
        String day = stamp.substring(0, 10);
        return (day(from) == null || day.compareTo(day(from)) >= 0) && (day(to) == null || day.compareTo(day(to)) <= 0);
    }

    private static String day(String text) {
        Matcher d = text == null ? null : DAY.matcher(text.trim());
        if (d == null || !d.matches()) {
            return null;
        }
        return String.format("%s-%02d-%02d", d.group(1), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3)));
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** Fills ${TODAY±days}, ${MONTH_START±months}, ${MONTH_END±months} (yyyy-MM-dd, now) and ${MEMBER_ID}. */
    static String fill(String text, String memberId) {
        Matcher t = TOKEN.matcher(text);
        StringBuilder out = new StringBuilder();
        while (t.find()) {
            int offset = t.group(2) == null ? 0 : Integer.parseInt(t.group(2).replace("+", ""));
            YearMonth month = YearMonth.now().plusMonths(offset);
            String value;
            switch (t.group(1)) {
                case "TODAY": value = LocalDate.now().plusDays(offset).toString(); break;
                case "MONTH_START": value = month.atDay(1).toString(); break;
                case "MONTH_END": value = month.atEndOfMonth().toString(); break;
                default: value = memberId == null ? "0" : memberId;
            }
            t.appendReplacement(out, value);
        }
        return t.appendTail(out).toString();
    }

    // ---- XML ----

    private static String dataSet(CharSequence rows) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DataSet xmlns=\"http://tempuri.org/\">\n"
                + "  <diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
                + " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">\n"
                + "    <NewDataSet xmlns=\"\">\n" + rows + "    </NewDataSet>\n  </diffgr:diffgram>\n</DataSet>\n";
    }

    private static String row(String table, int order, CharSequence content) {
        return "      <" + table + " diffgr:id=\"" + table + (order + 1) + "\" msdata:rowOrder=\"" + order + "\">"
                + content + "</" + table + ">\n";
    }

    private static String status(String table, boolean success, String message, String memberId) {
        return "      <" + table + " diffgr:id=\"" + table + "1\" msdata:rowOrder=\"0\" diffgr:hasChanges=\"inserted\">"
                + el("success", success) + el("message", message) + el("MemberId", memberId) + "</" + table + ">\n";
    }

    private static String success(String message, String memberId) {
        return dataSet(status("Table1", true, message, memberId));
    }

    private static String failure(String message) {
        return dataSet(status("Table1", false, message, null));
    }

    private static String el(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<Entry> entries(Path file) throws IOException {
        List<Entry> list = new ArrayList<>();
        for (Element e : children(parse(file))) {
            Entry entry = new Entry();
            StringBuilder xml = new StringBuilder();
            for (Element field : children(e)) {
                entry.fields.put(field.getTagName(), field.getTextContent().trim());
                write(field, xml);
            }
            entry.xml = xml.toString();
            list.add(entry);
        }
        return list;
    }

    private static void write(Element e, StringBuilder out) {
        List<Element> kids = children(e);
        String name = e.getTagName();
        if (kids.isEmpty()) {
            out.append(el(name, e.getTextContent().trim()));
        } else {
            out.append('<').append(name).append('>');
            for (Element kid : kids) {
                write(kid, out);
            }
            out.append("</").append(name).append('>');
        }
    }

    private static Element parse(Path file) throws IOException {
        try (java.io.InputStream in = Files.newInputStream(file)) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
