// Stand-in for the XACML engine's request context, holding the parts a PDP evaluates.
package an.xacml.context;

import org.w3c.dom.Element;

public class Request {
	private Element rootNode;
	private Subject[] subjects;
	private Resource[] resources;
	private Action action;
	private Environment environment;

	public Request(Element rootNode, Subject[] subjects, Resource[] resources, Action action, Environment environment) {
		this.rootNode = rootNode;
		this.subjects = subjects;
		this.resources = resources;
		this.action = action;
		this.environment = environment;
	}

	public Element getRootNode() {
		return rootNode;
	}

	public Subject[] getSubjects() {
		return subjects;
	}

	public Resource[] getResources() {
		return resources;
	}

	public Action getAction() {
		return action;
	}

	public Environment getEnvironment() {
		return environment;
	}
}
