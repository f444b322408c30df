package com.symetec.crystalbound.challenge;

/** Phases of the modern Usurper vault. */
public final class VaultEncounters {
    /**
     * A vault counts as modern from vault version 2 or layout version 5 on; either one is enough.
     */
    public static boolean modern(ChallengeData.Site s) { return s.vaultVersion >= 2 || s.layoutVersion >= 5; }

    /** The timed defense runs before the guardian appears in phase 4. */
    public static boolean defense(ChallengeData.Site s) { return s.active && modern(s) && s.vaultPhase < 4; }

    public static boolean canHurtBoss(ChallengeData.Site s) { return modern(s) && s.vaultPhase == 4; }

    private VaultEncounters() {}
}
