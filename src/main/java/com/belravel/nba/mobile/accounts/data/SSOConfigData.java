/*
 * Turns the sso config Node into an ordered list of step settings. A config without Workflow or
 * Step elements gives an empty list, since missing children come back as empty Nodes.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The registration (SSO) config: the workflow steps in order, e.g.
 * {@code <Workflow><Step name="EMAIL"><Extra name="show_name">true</Extra></Step></Workflow>}.
 */
public class SSOConfigData
{
	public ArrayList<WorkflowStepConfig> workflow = new ArrayList<>();

	public SSOConfigData(Node config)
	{
		for (Node step_node : config.getChildWithName("Workflow").getChildrenWithName("Step"))
		{
			// Steps keep document order, which is the order the registration activity shows them.
			workflow.add(new WorkflowStepConfig(step_node));
		}
	}

	/**
	 * One step: its name (a YCRegisterAccountActivity.RegistrationState) and its extra settings.
	 * An extra whose text is "true" or "false" is a Boolean, any other a String.
	 */
	public static class WorkflowStepConfig implements Serializable
	{
		public String name;

		public HashMap<String, Object> extraData = new HashMap<>();

		public WorkflowStepConfig(Node step)
		{
			name = step.getAttributeWithName("name");
			for (Node extra : step.getChildrenWithName("Extra"))
			{
				String value = extra.text;
				// Only exact lowercase text counts, so "TRUE" stays a String. Text from
				// NodeFactory is already trimmed, and a repeated Extra name replaces the earlier
				// value.
				if ("true".equals(value) || "false".equals(value))
					extraData.put(extra.getAttributeWithName("name"), Boolean.valueOf(value));
				else
					extraData.put(extra.getAttributeWithName("name"), value);
			}
		}
	}
}
