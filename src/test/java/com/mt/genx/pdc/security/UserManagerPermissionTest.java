package com.mt.genx.pdc.security;

import static org.junit.Assert.fail;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.OrderedTreeMap;
import com.mt.genx.util.security.PermissionNotGrantedException;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With passwords enabled, a user without the key of a locked state is refused it;
 * a user holding the key, and the supervisor, are let in.
 */
public class UserManagerPermissionTest
{
    private UserManager userManager;
    private ScaleUser operator;
    private ScaleUser keyHolder;

    @BeforeClass
    public static void freshSetupDatabase() throws Exception
    {
        new ScaleTestSupport("Prepack Controller Demo");   // fresh databases in a temp folder
        SetupFactory.create("com.mt.genx.pdc.Prepack", System.getProperties());
    }

    @Before
    public void usersAndLocks()
    {
        SetupFactory.getInstance().getUnitSetup().setPassword(Boolean.TRUE);

        Key unitSetupLock = new Key(5, "top.setup.unit", "Unit setup");
        OrderedTreeMap keys = new OrderedTreeMap();
        keys.put(new Integer(5), unitSetupLock);

        operator = new ScaleUser(2, "Operator", "1234");
        keyHolder = new ScaleUser(3, "Operator", "4321");
        keyHolder.addKey(new Integer(5), unitSetupLock);
        OrderedTreeMap users = new OrderedTreeMap();
        users.put(new Integer(1), new ScaleUser(1, "Supervisor", "1"));
        users.put(new Integer(2), operator);
        users.put(new Integer(3), keyHolder);
        userManager = new UserManager(users, keys);
    }

    private static State state(final String name)
    {
        return new State() {
            public void entry(Object trigger, Object param, State previousState) { }
            public StateTransition onTrigger(Object trigger, Object param) { return null; }
            public void exit() { }
            public String getName() { return name; }
        };
    }

    @Test
    public void userWithoutTheKeyIsRefusedTheLockedState() throws Exception
    {
        userManager.setCurrentUser(operator.copy());
        try {
            userManager.checkStatePermission(state("top.setup.unit"));
            fail("the operator has no key for top.setup.unit");
        } catch (PermissionNotGrantedException expected) {
        }
        userManager.checkStatePermission(state("top.setup.menu"));   // not locked
    }

    @Test
    public void keyHolderAndSupervisorEnterTheLockedState() throws Exception
    {
        userManager.setCurrentUser(keyHolder.copy());
        userManager.checkStatePermission(state("top.setup.unit"));
        userManager.setCurrentUser(new ScaleUser(1, "Supervisor", "1"));
        userManager.checkStatePermission(state("top.setup.unit"));
    }
}
