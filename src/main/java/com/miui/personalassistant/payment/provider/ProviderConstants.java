package com.miui.personalassistant.payment.provider;

import android.provider.BaseColumns;

/**
 * Table and column names plus the integer codes stored with each transaction. The string values
 * are the stored table and column names, so renaming one stops access to data already saved under
 * the old name.
 */
public class ProviderConstants {

    public static final class Tables {
        public static final String TRANSACTIONS = "transactions";
        public static final String DAY_TOTAL = "day_total";
    }

    /**
     * Records the details of a single transaction.
     */
    public static final class TransactionsColumns implements BaseColumns {
        /**
         * Transaction id, used to distinguish two different transactions.
         */
        public static final String TRANSACTION_ID = "transaction_id";
        /**
         * The amount of transaction.
         */
        public static final String AMOUNT = "amount";
        /**
         * The amount of transaction formatted with corresponding currency code.
         */
        public static final String FORMATTED_AMOUNT = "formatted_amount";
        /**
         * The amount of transaction transferred to CNY.
         */
        public static final String AMOUNT_CNY = "amount_CNY";
        /**
         * The currency code.
         */
        public static final String CURRENCY_CODE = "currency_code";
        /**
         * The category code of the transaction, defined in {@link PaymentCategory}.
         */
        public static final String CATEGORY = "category";
        /**
         * The payment method code of the transaction, defined in {@link PaymentMethod}.
         */
        public static final String METHOD_CODE = "method_code";
        /**
         * The method description, used while {@link #METHOD_CODE} equals to {@link PaymentMethod#OTHER}.
         */
        public static final String METHOD_DESC = "method_desc";
        /**
         * User comment for this transaction.
         */
        public static final String COMMENT = "comment";
        /**
         * The time of the transaction.
         */
        public static final String TRANSACTION_TIME = "transaction_time";
        /**
         * The transaction time defined by the user manually.
         */
        public static final String TRANSACTION_TIME_EDIT = "transaction_time_edit";
        /**
         * The transaction type, spending or income. Defined by {@link PaymentType}.
         */
        public static final String TRANSACTION_TYPE = "transaction_type";
        /**
         * The source of creating this record, defined by {@link PaymentSource}.
         */
        public static final String CREATE_SOURCE = "create_source";
        /**
         * The first time add this transaction into database.
         */
        public static final String CREATE_TIME = "create_time";
        /**
         * The last time update this transaction in database.
         */
        public static final String UPDATE_TIME = "update_time";
        /**
         * The raw data of this record.
         */
        public static final String RAW_DATA = "raw_data";
        /**
         * The amount that defined by the user manually.
         */
        public static final String AMOUNT_EDIT = "amount_edit";
        /**
         * The method that defined by the user manually.
         */
        public static final String METHOD_CODE_EDIT = "methode_code_edit";
        /**
         * The category which defined by the user manually.
         */
        public static final String CATEGORY_EDIT = "category_edit";
        /**
         * A logic delete identifier.
         */
        public static final String DELETED = "deleted";
        /**
         * The last time update {@link #DELETED} to true.
         */
        public static final String DELETED_TIME = "deleted_time";
    }

    /**
     * Records the transaction amount of a day.
     */
    public static final class DayTotalColumns implements BaseColumns {
        /**
         * DATE and MONTH_DATE hold a day and its month. CATEGORY and CURRENCY_CODE reuse the same
         * column strings as TransactionsColumns. This is allowed because they belong to a separate
         * table.
         */
        public static final String MONTH_DATE = "month_date";
        public static final String DATE = "date";

        public static final String AMOUNT_TOTAL = "amount_total";
        public static final String CATEGORY = "category";
        public static final String AMOUNT_TOTAL_CNY = "amount_total_CNY";
        public static final String CURRENCY_CODE = "currency_code";
    }

    /**
     * These holders are never instantiated. Each stored value is only an int, so existing numbers
     * must not be changed or reused.
     */
    public static final class PaymentSource {
        private PaymentSource() {}

        public static final int AUTO_CAPTURED = 1;
        public static final int MANUALLY_CREATED = 2;
    }

    public static final class PaymentType {
        private PaymentType() {}

        /**
         * SPENDING is 0, which is also the default of an unset int field. A type that was never
         * assigned therefore reads as spending.
         */
        public static final int SPENDING = 0;
        public static final int INCOME = 1;
    }

    /**
     * The codes are not contiguous (1, 10, 100, 101, 200, 300), so they cannot be used as array
     * indexes.
     */
    public static final class PaymentMethod {
        private PaymentMethod() {}

        public static final int CASH = 1;
        public static final int BANK_CARD = 100;
        public static final int CREDIT_CARD = 101;
        public static final int ALIPAY = 200;
        public static final int WECHAT = 300;
        // any method not listed above
        public static final int OTHER = 10;
    }

    /**
     * Category codes run 1 to 15 with no gaps. 0 is not a category. PaymentCategory.SPENDING (1)
     * and PaymentType.SPENDING (0) are different constants and must not be mixed up.
     */
    public static final class PaymentCategory {
        private PaymentCategory() {}

        public static final int SPENDING = 1;
        public static final int REMITTANCE = 2;
        public static final int CATERING = 3;
        public static final int TRAFFIC = 4;
        public static final int ENTERTAINMENT = 5;
        public static final int SHOPPING = 6;
        public static final int TELEPHONE_CHARGE = 7;
        public static final int GO_DUTCH = 8;
        public static final int RED_PACKET = 9;
        public static final int ATM = 10;
        public static final int LIFE = 11;
        public static final int TENEMENT = 12;
        public static final int MEDICAL = 13;
        public static final int EDUCATION = 14;
        public static final int OTHER = 15;
    }
}
