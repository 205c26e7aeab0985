/*
 * Holds the single process-wide AgentApi, guarded by LOCK. setAgent installs an agent, or
 * NullAgentImpl when given null. getAgent returns the installed agent only if it is NullAgentImpl
 * or reports isStarted, and otherwise returns NULL_AGENT. Callers therefore never get null and
 * never reach an agent that reports it has not started.
 */
package com.bugtags.library.core;

public class AgentRegistry {
    public static final AgentApi NULL_AGENT = new NullAgentImpl();
    private static final Object LOCK = new Object();
    private static AgentApi agent = NULL_AGENT;

    public static void setAgent(AgentApi agentApi) {
        synchronized (LOCK) {
            if (agentApi == null) {
                agent = NULL_AGENT;
            } else {
                agent = agentApi;
            }
        }

    }


    public static AgentApi getAgent() {
        synchronized (LOCK) {
            if (agent instanceof NullAgentImpl) {
                Logger.info("Bugtags Agent is not started yet, using NullAgentImpl.");
            }
            AgentApi result;
            if (agent instanceof NullAgentImpl || agent.isStarted()) {
                result = agent;
            } else {
                Logger.info("Bugtags Agent call failed, start not completed, using NullAgentImpl.");
                result = NULL_AGENT;
            }
            return result;
        }
    }
}
