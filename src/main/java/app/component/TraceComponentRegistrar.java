package app.component;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * TraceComponentRegistrar 处理 Firebase 组件注册器，为每个具名组件的创建过程添加追踪。
 * <p>
 * 它包装已有组件的工厂，使用 {@link Trace} 在创建前开启追踪段，并在完成后自动结束。
 * </p>
 */
public class TraceComponentRegistrar implements ComponentRegistrarProcessor {

    /**
     * 使用 Trace 包装组件的创建过程。
     *
     * @param name      组件名称，用于标识 Trace 段
     * @param component 原始组件对象
     * @param container 构造参数提供者容器
     * @return 组件实例对象
     */
    public static Object traceComponent(String name, Component<?> component, ComponentContainer container) {
        // The finally block ends the segment even if the factory throws, so every begin is paired
        // with exactly one end.
        try {
            Trace.begin(name); // 开启追踪段
            return component.getFactory().create(container); // 调用原组件的工厂创建实例
        } finally {
            Trace.end(); // 关闭当前追踪段
        }
    }

    /**
     * 为注册器中的每个具名组件添加 Trace 包装。
     *
     * @param registrar 原始组件注册器
     * @return 包装后的组件列表
     */
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> components = new ArrayList<>();

        for (Component originalComponent : registrar.getComponents()) {
            String className = originalComponent.getName();

            // Components without a name keep their original factory and are not traced.
            if (className != null) {
                // 组件有名称时，用 Trace 包装其工厂，生成新的组件。
                final Component source = originalComponent;
                originalComponent =
                        originalComponent.withFactory(container -> traceComponent(className, source, container));
            }

            // 加入到包装好的组件列表中。
            components.add(originalComponent);
        }
        // The result keeps the registrar's order and has one entry for each input component.
        return components;
    }
}
