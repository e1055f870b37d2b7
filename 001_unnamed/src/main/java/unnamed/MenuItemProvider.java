/*
 * Binds one cloud layer to its host and serves it to the UI in several roles. It builds the
 * layer's context menu items, answers property lookups and named invocations, and refreshes the
 * host when line-check events concern this layer. Most entry points return null, an empty string
 * or an empty list when the layer is null. Events are matched by taking a worker from the event
 * data, reading its parameter map, and comparing the stored target to this layer by reference.
 * Named invocations are matched on the method name's hash, confirmed with equals, and otherwise
 * forwarded to the layer.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@Exposed
public class MenuItemProvider implements LineCheckListener, MenuContributor, Evaluator, Invoker, Exportable
{
    private LayerHost host;
    private CloudLayer layer;
    
    public LayerHost getHost()
    {
        return host;
    }
    
    public CloudLayer getDocument()
    {
        return layer;
    }
    
    public boolean isAvailable()
    {
        return true;
    }
    
    @Exposed
    public Object resolveProperty(final String symbol)
    {
        // With no layer the symbol is never evaluated; otherwise ExpressionEvaluator resolves it
        // against the layer.
        if (layer == null)
        {
            return null;
        }
        
        return ExpressionEvaluator.evaluate(symbol, layer);
    }
    
    @SuppressWarnings("ConstantConditions")
    public Object getPropertyText(final String symbol)
    {
        final Object result = resolveProperty(symbol);
        
        // A null resolution, whether from a missing layer or from the evaluator, becomes an empty
        // string instead of null.
        if (result == null)
        {
            return new String("");
        }
        else
        {
            return result.toString();
        }
    }
    
    @SuppressWarnings("ConstantConditions")
    public Object getPropertyObject(final String name)
    {
        // Unlike resolveProperty, this reads the layer's property map directly with no expression
        // evaluation; a missing layer or map gives null.
        if (layer == null)
        {
            return null;
        }
        
        if (layer.getProperties() == null)
        {
            return null;
        }
        
        return layer.getProperties().getObject(name);
    }
    
    @SuppressWarnings("ConstantConditions")
    public String getPropertyValue(final String name)
    {
        // Same lookup as getPropertyObject but as text, giving an empty string instead of null
        // when the layer or its property map is missing.
        if (layer == null)
        {
            return "";
        }
        
        if (layer.getProperties() == null)
        {
            return "";
        }
        
        return layer.getProperties().getString(name);
    }
    
    public MenuItemProvider(final LayerHost icon, final CloudLayer t)
    {
        host = icon;
        layer = t;
    }
    
    @Override
    public List<MenuItem> getMenuItems(final ContextMenuPopup popup)
    {
        final List<MenuItem> result = new ArrayList<>();
        
        // Without a layer the contribution is an empty list rather than null, so callers can still
        // append to it.
        if (layer == null)
        {
            return result;
        }
        
        final AppState mf = layer.getAppState();
        final PreviewPanel dp = mf.getPreviewPanel();
        
        new PropertyMap().put(strings[12], layer);
        
        result.add(new ActionMenuItem(new Messages(strings[3]), strings[7], () ->
        {
            mf.showLayer(layer, null, false, DisplaySettings.useLocalScale);
        }));
        
        // DepthMapRenderer appends its own entries to the same list, so they come after the
        // show-layer item and before the panel entry.
        DepthMapRenderer.addLayerEntry(layer, false, result);
        
        // The panel entry and its trailing separator are added only when the app has a plane view
        // and a preview panel exists; otherwise neither appears.
        if (mf.hasPlaneView() && dp != null)
        {
            result.add(new ActionMenuItem(new Messages(strings[8]), strings[2], () ->
            {
                mf.showLayerOnPanel(layer, dp, null);
            }));
            
            result.add(new SeparatorItem());
        }
        
        if (layer.canCreateSubLayer())
        {
            result.add(new ActionMenuItem(new Messages(strings[10]), null, () ->
            {
                // The import starts only if the factory returns a layer, so a null result makes
                // the menu action do nothing.
                PointCloudImport rd = LayerFactory.createLayer(layer, 0.5);
                
                if (rd != null)
                {
                    rd.startImport();
                }
                
            }));
        }
        
        return result;
    }
    
    private static final String[] strings;
    
    // Decodes the packed string table
    static
    {
        final String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int offset = -1;
        int key = 19;
        boolean lastPart = false;
        final int[] masks = {94, 42, 50, 109, 107, 19, 71};
        
        while (true)
        {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            
            if (lastPart)
            {
                break;
            }
            
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            offset = -1;
            key = 16;
        }
        
        strings = decoded;
    }
    
    @Override
    public void onCheckStarted(final LineCheckEvent event)
    {
        // A missing worker, a missing parameter map, or a target other than this exact layer ends
        // the handler without a refresh.
        final BaseWorker job = (BaseWorker) event.getData().get(strings[11]);
        
        if (job == null)
        {
            return;
        }
        
        final PropertyMap prop = job.getParameters();
        
        if (prop == null)
        {
            return;
        }
        
        final Object target = prop.get(strings[9]);
        
        // The comparison is by reference, so an equal but distinct layer object does not cause a
        // refresh.
        if ((CloudLayer) target != layer)
        {
            return;
        }
        
        host.refresh(layer);
    }
    
    @Override
    public void onCheckUpdated(final LineCheckEvent event)
    {
        final BaseWorker job = (BaseWorker) event.getData().get(strings[11]);
        
        if (job == null)
        {
            return;
        }
        
        final PropertyMap prop = job.getParameters();
        
        if (prop == null)
        {
            return;
        }
        
        final Object target = prop.get(strings[9]);
        
        if ((CloudLayer) target != layer)
        {
            return;
        }
        
        host.refresh(layer);
    }
    
    @Override
    public void onCheckFinished(final LineCheckEvent event)
    {
        // Finished events read the worker and the target under different table keys from the
        // started and updated handlers, but otherwise follow the same filter-then-refresh steps.
        final BaseWorker job = (BaseWorker) event.getData().get(strings[13]);
        
        if (job == null)
        {
            return;
        }
        
        final PropertyMap prop = job.getParameters();
        
        if (prop == null)
        {
            return;
        }
        
        final Object target = prop.get(strings[5]);
        
        if ((CloudLayer) target != layer)
        {
            return;
        }
        
        host.refresh(layer);
    }
    
    /**
     * Failed, paused, resumed and cancelled events are ignored, so the host refreshes only on
     * start, update and finish.
     */
    @Override
    public void onCheckFailed(final LineCheckEvent event)
    {
    
    }
    
    @Override
    public void onCheckPaused(final LineCheckEvent event)
    {
    
    }
    
    @Override
    public void onCheckResumed(final LineCheckEvent event)
    {
    
    }
    
    @Override
    public void onCheckCancelled(final LineCheckEvent event)
    {
    
    }
    
    @SuppressWarnings("ConstantConditions")
    @Override
    public Object invoke(final String method, final String... args)
    {
        if (layer == null)
        {
            return "";
        }
        
        // The hash picks a candidate case, and each case re-checks equals because distinct strings
        // can share a hash. A mismatch breaks out to the layer's own invoke.
        switch (method.hashCode())
        {
            case -1715963411:
                if (!method.equals(strings[1]))
                {
                    break;
                }
                // A ratio of -1 or 0 gives an empty string; any other value is scaled to a
                // percentage before formatting, so 0.25 reaches the format as 25.0.
                double val = layer.getCompletionRatio();
                if (val == -1 || val == 0)
                {
                    return "";
                }
                return (String.format(strings[0], val * 100.0) + "");
            case 1319700408:
                if (!method.equals(strings[14]))
                {
                    break;
                }
                val = layer.getCoverageRatio();
                if (val == -1 || val == 0)
                {
                    return "";
                }
                return (String.format(strings[16], val * 100.0) + "");
            case 1600490637:
                if (!method.equals(strings[15]))
                {
                    break;
                }
                val = layer.getFilteredRatio();
                if (val == -1 || val == 0)
                {
                    return "";
                }
                return (String.format(strings[0], val * 100.0) + "");
            case 1074746414:
                if (!method.equals(strings[4]))
                {
                    break;
                }
                // Answered as the Integer 1 or 0 rather than a boolean.
                return layer.canCreateSubLayer() ? 1 : 0;
            case 3433509:
                if (!method.equals(strings[6]))
                {
                    break;
                }
                return layer.getStatusText(false);
            case 3373707:
                if (!method.equals(strings[17]))
                {
                    break;
                }
                return layer.getName();
        }
        
        // The layer itself answers unmatched names, including names whose hash matched a case but
        // whose text did not.
        return layer.invoke(method, args);
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        // A CloudLayer counts as equal only when it is the wrapped layer itself. Any other object
        // falls back to Object's identity check.
        if (obj instanceof CloudLayer)
        {
            return layer == (CloudLayer) obj;
        }
        
        return super.equals(obj);
    }
}
