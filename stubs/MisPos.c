/*
 * Stand-in for the bank card terminal and its vendor library (MisPos), a device that is not
 * rebuilt here. The build compiles it into libMisPos.so, which EpbjlpayApi loads through JNA.
 * misposTrans answers each request from what it asks and from the current batch, kept in memory
 * while the library is loaded: sign-in, pay, cancel of a pay of this batch, refund, and
 * settlement, which answers the batch totals and starts a new batch. No card is read: the card
 * and its issuer are taken from a small table by transaction number.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define REPLY_SIZE 4096
#define MAX_PAYS 1000
#define MERCHANT "\"merch_name\":\"TEST MERCHANT\",\"merch_no\":\"898310000000001\",\"terminal_no\":\"10000001\""

static const char *ISSUERS[] = {"01020000", "01030000", "01050000"};
static const char *CARD_BINS[] = {"622202", "622848", "621700"};

static int batch_no = 1;
static int last_trans_no = 0;
static int pays = 0;
static int pay_trans_no[MAX_PAYS];
static long pay_amount[MAX_PAYS];
static int pay_cancelled[MAX_PAYS];
static int refunds = 0;
static long refund_total = 0;

/* Copies the value of key in a flat JSON object, quoted or bare, into out; "" when it is absent. */
static void field(const char *json, const char *key, char *out, size_t size) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":", key);
    const char *value = strstr(json, pattern);
    size_t n = 0;
    if (value != NULL) {
        value += strlen(pattern);
        if (*value == '"') {
            value++;
            while (value[n] != '\0' && value[n] != '"') n++;
        } else {
            while (value[n] != '\0' && value[n] != ',' && value[n] != '}') n++;
        }
        if (n >= size) n = size - 1;
        memcpy(out, value, n);
    }
    out[n] = '\0';
}

static long amount_field(const char *json) {
    char amount[32];
    field(json, "amount", amount, sizeof amount);
    return atol(amount);
}

static int answer(char *reply, const char *code, const char *message) {
    snprintf(reply, REPLY_SIZE, "{\"ret_code\":\"%s\",\"ret_msg\":\"%s\"}", code, message);
    return 0;
}

/* Approves a transaction under a new trans no; card_seed picks the card, so a cancel or refund
 * shows the card of the pay it names. */
static int approve(char *reply, const char *trans_name, int card_seed, long amount, const char *ori_trans_no, const char *ori_trans_date) {
    char now[16];
    time_t t = time(NULL);
    strftime(now, sizeof now, "%Y%m%d%H%M%S", localtime(&t));
    int no = ++last_trans_no;
    int card = card_seed % 3;
    snprintf(reply, REPLY_SIZE,
             "{\"ret_code\":\"00\",\"ret_msg\":\"approved\",\"trans_data\":{" MERCHANT ","
             "\"issuer\":\"%s\",\"card_no\":\"%s******%04d\",\"trans_name\":\"%s\",\"batch_no\":\"%06d\","
             "\"trans_no\":\"%06d\",\"refer_no\":\"%.6s%06d\",\"auth_code\":\"%06d\",\"trans_time\":\"%s\","
             "\"amount\":\"%ld\",\"ori_trans_no\":\"%s\",\"ori_trans_date\":\"%s\"}}",
             ISSUERS[card], CARD_BINS[card], card_seed % 10000, trans_name, batch_no,
             no, now + 8, no, (no * 7919) % 1000000, now,
             amount, ori_trans_no, ori_trans_date);
    return no;
}

static int pay(const char *request, char *reply) {
    long amount = amount_field(request);
    if (amount <= 0) return answer(reply, "13", "invalid amount");
    if (pays == MAX_PAYS) return answer(reply, "96", "batch full, settle first");
    pay_trans_no[pays] = approve(reply, "SALE", last_trans_no + 1, amount, "", "");
    pay_amount[pays] = amount;
    pay_cancelled[pays++] = 0;
    return 0;
}

static int cancel(const char *request, char *reply) {
    char ori_trans_no[16];
    field(request, "ori_trans_no", ori_trans_no, sizeof ori_trans_no);
    for (int i = 0; i < pays; i++) {
        if (pay_trans_no[i] == atoi(ori_trans_no) && !pay_cancelled[i]) {
            pay_cancelled[i] = 1;
            approve(reply, "VOID", pay_trans_no[i], pay_amount[i], ori_trans_no, "");
            return 0;
        }
    }
    return answer(reply, "25", "original transaction not found or already cancelled");
}

static int refund(const char *request, char *reply) {
    char ori_trans_no[16], ori_trans_date[8];
    long amount = amount_field(request);
    field(request, "ori_trans_no", ori_trans_no, sizeof ori_trans_no);
    field(request, "ori_trans_date", ori_trans_date, sizeof ori_trans_date);
    if (amount <= 0) return answer(reply, "13", "invalid amount");
    if (ori_trans_no[0] == '\0' || ori_trans_date[0] == '\0') return answer(reply, "25", "original transaction missing");
    approve(reply, "REFUND", atoi(ori_trans_no), amount, ori_trans_no, ori_trans_date);
    refunds++;
    refund_total += amount;
    return 0;
}

static int settle(char *reply) {
    int in_num = 0;
    long in_amount = 0;
    for (int i = 0; i < pays; i++) {
        if (!pay_cancelled[i]) {
            in_num++;
            in_amount += pay_amount[i];
        }
    }
    snprintf(reply, REPLY_SIZE,
             "{\"ret_code\":\"00\",\"ret_msg\":\"settled\",\"settle_data\":{" MERCHANT ",\"batch_no\":\"%06d\","
             "\"in_sale_num\":\"%d\",\"in_sale_amount\":\"%ld.%02ld\",\"out_sale_num\":\"%d\",\"out_sale_amount\":\"%ld.%02ld\"}}",
             batch_no, in_num, in_amount / 100, in_amount % 100, refunds, refund_total / 100, refund_total % 100);
    batch_no++;
    pays = 0;
    refunds = 0;
    refund_total = 0;
    return 0;
}

/* Returns 0 with the reply JSON in reply (REPLY_SIZE bytes), or -1 when no terminal port is named. */
int misposTrans(const char *port, const char *request, char *reply) {
    char trans_type[8];
    if (port == NULL || port[0] == '\0' || request == NULL) return -1;
    field(request, "trans_type", trans_type, sizeof trans_type);
    if (strcmp(trans_type, "00") == 0) return answer(reply, "00", "signed in");
    if (strcmp(trans_type, "01") == 0) return pay(request, reply);
    if (strcmp(trans_type, "02") == 0) return cancel(request, reply);
    if (strcmp(trans_type, "03") == 0) return refund(request, reply);
    if (strcmp(trans_type, "10") == 0) return settle(reply);
    return answer(reply, "12", "unsupported trans_type");
}
