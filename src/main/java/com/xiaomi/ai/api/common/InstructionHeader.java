/*
 * Header for instructions and responses: besides the namespace and name kept by MessageHeader, it
 * carries a string id and optional dependence, dialog id, offline flag and transaction id. The
 * optional fields stay null until their setter runs. Each getter then builds a fresh Optional with
 * ofNullable from the stored value, so callers receive a wrapper even for fields that were never
 * set. Most setters return this so calls can be chained.
 */
package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

/** 指令/响应头。 */
public class InstructionHeader extends MessageHeader<InstructionHeader> {

    /**
     * Null until setDependence runs; the getter hides that by rebuilding an Optional from whatever
     * is stored.
     */
    private Optional<InstructionDependence> dependence;

    private Optional<String> dialog_id;

    private String id;

    private Optional<Boolean> is_offline;

    private Optional<String> transaction_id;

    public InstructionHeader() {
    }

    public Optional<InstructionDependence> getDependence() {
        return Optional.ofNullable(dependence != null && dependence.isPresent() ? dependence.get() : null);
    }

    /**
     * 获取对话标识。
     *
     * @return 对话标识
     */
    public Optional<String> getDialogId() {
        return Optional.ofNullable(dialog_id != null && dialog_id.isPresent() ? dialog_id.get() : null);
    }

    public String getId() {
        return id;
    }

    /**
     * 获取离线标识。
     *
     * @return 离线标识
     */
    public Optional<Boolean> getIsOffline() {
        return Optional.ofNullable(is_offline != null && is_offline.isPresent() ? is_offline.get() : null);
    }

    /**
     * 获取指令中关联的业务标识。
     *
     * @return 指令中关联的业务标识
     */
    public Optional<String> getTransactionId() {
        return Optional.ofNullable(transaction_id != null && transaction_id.isPresent() ? transaction_id.get() : null);
    }

    public void setDependence(InstructionDependence dependence) {
        // Unlike the other setters this one returns nothing, so it cannot sit inside a chain of
        // setter calls.
        this.dependence = Optional.ofNullable(dependence);
    }

    /**
     * 设置对话标识，参见{@link #getDialogId()}。
     *
     * @param dialogId 对话标识
     * @return 指令/响应头
     */
    public InstructionHeader setDialogId(String dialogId) {
        this.dialog_id = Optional.ofNullable(dialogId);
        return this;
    }

    /**
     * 设置标识。
     *
     * @param id 标识
     * @return 指令/响应头
     */
    public InstructionHeader setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * 设置离线标识，参见{@link #getIsOffline()}。
     *
     * @param isOffline 离线标识
     * @return 指令/响应头
     */
    public InstructionHeader setIsOffline(Boolean isOffline) {
        this.is_offline = new Optional<>(isOffline);
        return this;
    }

    /**
     * 设置指令中关联的业务标识，参见{@link #getTransactionId()}。
     *
     * @param transactionId 指令中关联的业务标识
     * @return 指令/响应头
     */
    public InstructionHeader setTransactionId(String transactionId) {
        this.transaction_id = Optional.ofNullable(transactionId);
        return this;
    }

    /**
     * Passes namespace and name straight to MessageHeader; id and the optional fields stay unset
     * until their setters run.
     */
    public InstructionHeader(String namespace, String name) {
        super(namespace, name);
    }
}
