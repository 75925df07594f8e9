/*
 * Keeps one account per id in a static map, created and logged only on its first setAccount. Each
 * setter stores its value on that object, where tests read it back, and logs it under
 * "TalkingData" without reporting anywhere.
 */
package com.tendcloud.tenddata;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TalkingData's player account: one account per id, kept in memory; each setter
 * changes that account and is logged under the tag "TalkingData".
 */
public class TDGAAccount {
    public enum AccountType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91,
        TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
    }

    public enum Gender { UNKNOW, MALE, FEMALE }

    private static final Map<String, TDGAAccount> accounts = new HashMap<String, TDGAAccount>();

    public final String id;
    public String gameServer;
    public String accountName;
    public int level;
    public int age;
    public AccountType accountType;
    public Gender gender;

    private TDGAAccount(String id) {
        this.id = id;
    }

    public static synchronized TDGAAccount setAccount(String id) {
        TDGAAccount account = accounts.get(id);
        if (account == null) {
            account = new TDGAAccount(id);
            accounts.put(id, account);
            TalkingDataGA.log("setAccount " + id);
        }
        return account;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
        TalkingDataGA.log("account " + id + " gameServer " + gameServer);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        TalkingDataGA.log("account " + id + " accountName " + accountName);
    }

    public void setLevel(int level) {
        this.level = level;
        TalkingDataGA.log("account " + id + " level " + level);
    }

    public void setAge(int age) {
        this.age = age;
        TalkingDataGA.log("account " + id + " age " + age);
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
        TalkingDataGA.log("account " + id + " accountType " + accountType);
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        TalkingDataGA.log("account " + id + " gender " + gender);
    }
}
